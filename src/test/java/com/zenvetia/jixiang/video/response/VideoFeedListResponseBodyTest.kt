/*
 * Checks how convertToSuperPlayerModel turns a feed item into a player model in three cases. The
 * first is a plain URL with extra bitrate URLs, and the second is an empty URL with a file id and
 * signature. The third is a txsuperplayer URL whose query supplies the app id, file id and
 * signature. The item builder fixes every other field, so the cover and the duration of 95 come
 * from it.
 */
package com.zenvetia.jixiang.video.response

import com.zenvetia.jixiang.video.feed.common.VideoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoFeedListResponseBodyTest {

    private fun item(videoUrl: String) =
        VideoFeedListResponseBody(1, "合集", "cover.png", 95, 0, 7, "", "", 3, "讲师", "", "", videoUrl)

    @Test
    fun plainUrlWithBitrates() {
        val model = item("https://cdn.test/v.m3u8").apply {
            title = "第一课"
            multiVideoURLs = listOf(VideoModel.VideoPlayerURL().apply { url = "https://cdn.test/hd.m3u8"; title = "高清" })
        }.convertToSuperPlayerModel()!!
        assertEquals("https://cdn.test/v.m3u8", model.url)
        assertEquals(listOf("https://cdn.test/hd.m3u8" to "高清"), model.multiURLs.map { it.url to it.qualityName })
        // With a plain URL the model carries this fixed app id.
        assertEquals(1300174071, model.appId)
        assertEquals("第一课" to "cover.png", model.title to model.coverPictureUrl)
        assertEquals(95, model.duration)
        assertNull(model.videoId)
    }

    @Test
    fun fileIdWithSignature() {
        val model = item("").apply { fileid = "5285890"; pSign = "sig" }.convertToSuperPlayerModel()!!
        assertEquals("5285890" to "sig", model.videoId.fileId to model.videoId.pSign)
        // Without a video URL the model's url is the empty string.
        assertEquals("", model.url)
    }

    @Test
    fun superPlayerUrl() {
        val model = item("txsuperplayer://play_vod?appId=1400&fileId=387702&psign=abc").convertToSuperPlayerModel()!!
        assertEquals(1400, model.appId)
        assertEquals("387702" to "abc", model.videoId.fileId to model.videoId.pSign)
        // A non-numeric appId in the query makes the conversion return null.
        assertNull(item("txsuperplayer://play_vod?appId=x&fileId=1").convertToSuperPlayerModel())
    }
}
