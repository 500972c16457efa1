/*
 * Robolectric tests for AppCacheStore. clearUserData must remove the login and profile values,
 * reset the dialog timestamp and stop push. It must keep the device id and the video download
 * index. The download index must survive a save and load with its key order and list order intact.
 */
package app.util

import app.util.AppCacheStore.store
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushNotifyMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import video.download.VideoDownloadItem

@RunWith(RobolectricTestRunner::class)
class AppCacheStoreTest {

    /**
     * Builds a download entry whose fields are fixed except videoId, which also sets playUrl, so
     * v3 gets "file-v3".
     */
    private fun item(videoId: String) = VideoDownloadItem().apply {
        courseId = "7"; this.videoId = videoId; courseName = "第1课"; createTime = 1000L; playUrl = "file-$videoId"
    }

    @After
    fun tearDown() = store.remove("video_download_cache")

    @Test
    fun clearUserDataWipesOnlyUserKeysAndStopsPush() {
        store.encode("user_token", "t"); store.encode("user_id", "10001"); store.encode("skuFlag", true)
        store.encode("sexFlag", true); store.encode("birthDayFlag", true); store.encode("push_recommend", true)
        store.encode("last_subscribe_dialog_time", System.currentTimeMillis())
        // The device id is created before the wipe so the test can check afterwards that it
        // survived.
        val deviceId = DeviceIdProvider.getDeviceId(RuntimeEnvironment.getApplication())
        AppCacheStore.saveVideoDownloadCache(mapOf("c1" to listOf(item("v1"))))
        // Push is started first so the test can see clearUserData stop it.
        MobPush.restartPush()

        AppCacheStore.clearUserData()

        assertNull(store.decodeString("user_token"))
        assertNull(store.decodeString("user_id"))
        assertFalse(store.decodeBool("skuFlag") || store.decodeBool("sexFlag") || store.decodeBool("birthDayFlag"))
        assertFalse(store.decodeBool("push_recommend"))
        // The stored dialog timestamp must read back as 0 once it is cleared.
        assertEquals(0L, store.decodeLong("last_subscribe_dialog_time"))
        assertEquals(deviceId, store.decodeString("device_id"))
        // The download index saved before the wipe must still hold key c1.
        assertEquals(setOf("c1"), AppCacheStore.loadVideoDownloadCache().keys)
        // After clearUserData, delivering an opened notification must return 0.
        assertEquals(0, MobPush.deliverNotificationOpened(MobPushNotifyMessage()))
    }

    @Test
    fun videoDownloadIndexSavesLoadsAndCopies() {
        // Starts from an empty index so the first load returns an empty map.
        store.remove("video_download_cache")
        assertTrue(AppCacheStore.loadVideoDownloadCache().isEmpty())

        // The delete path saves a mutableMapOf, the download path a LinkedHashMap.
        AppCacheStore.saveVideoDownloadCache(mutableMapOf("c2" to listOf(item("v1"), item("v2")), "c1" to listOf(item("v3"))))

        val index = AppCacheStore.loadVideoDownloadCache()
        // Insertion order c2, c1 must survive the round trip instead of being sorted.
        assertEquals(listOf("c2", "c1"), index.keys.toList())
        assertEquals(listOf("v1", "v2"), index["c2"]!!.map { it.videoId })
        // The child-items view must return the stored entry for c1. All five of its fields must
        // match what item("v3") set.
        val copy = AppCacheStore.loadVideoDownloadChildItems()["c1"]!!.single()
        assertEquals(listOf("7", "v3", "第1课", 1000L, "file-v3"),
            listOf(copy.courseId, copy.videoId, copy.courseName, copy.createTime, copy.playUrl))
    }
}
