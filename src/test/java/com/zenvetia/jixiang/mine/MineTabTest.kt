/*
 * Robolectric tests open the Mine tab of the main screen for a signed-in user whose info is put in
 * the cache. They check that the header shows the cached name and membership, follows a name
 * posted on the event bus, and that each menu entry starts its page. A stored optional update
 * makes the tab show its new-version label.
 */
package com.zenvetia.jixiang.mine

import android.view.View
import app.util.AppCacheStore
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velvalix.edu.MainActivity
import com.velvalix.edu.R
import com.zenvetia.jixiang.user.response.UserInfoResponseBody
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.ComposeScreens.click
import testing.ComposeScreens.texts
import testing.MineScreens.awaitStarted
import testing.MineScreens.until
import testing.MineScreens
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @Before
    fun start() = MineScreens.setUp()

    /** Signs in with a cached user and opens the Mine tab of the main screen; answers its view. */
    private fun openMine(mobile: String, user: UserInfoResponseBody): () -> View {
        TestBackend.signIn(mobile)
        AppCacheStore.store.encode("user_info", user)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.navigation_mine).performClick()
        // The tab's fragment is found by the menu item's id written as text.
        val view = { activity.supportFragmentManager.findFragmentByTag(R.id.navigation_mine.toString())?.view }
        until("Mine tab") { view()?.let { texts(it) }.orEmpty().isNotEmpty() }
        return { view()!! }
    }

    @Test
    fun headerShowsTheCachedUserAndFollowsNameChanges() {
        val mine = openMine("13800090021", UserInfoResponseBody("", "小明", "年度会员", "2027-01-01", true))
        assertTrue(texts(mine()).containsAll(listOf("小明", "年度会员")))
        // With no update flag stored, the new-version label is absent.
        assertFalse("有新版本" in texts(mine()))

        LiveEventBus.get("event_user_name", String::class.java).post("小红")
        until("new name") { "小红" in texts(mine()) }
    }

    @Test
    fun menuOpensEachPageAndFlagsANewVersion() {
        // Stored before the tab opens, since the label depends on it.
        AppCacheStore.store.encode("optional_update", true)
        val mine = openMine("13800090022", UserInfoResponseBody("", "小刚", "", "", false))
        assertTrue("有新版本" in texts(mine()))
        val pages = mapOf(
            "订金" to MyPrepaymentListActivity::class.java.name,
            "订单" to MyOrderListActivity::class.java.name,
            "账号设置" to "com.zenvetia.jixiang.user.UserSettingActivity",
            "我的下载" to "com.zenvetia.jixiang.download.VideoDownloadActivity",
            "关于我们" to "com.zenvetia.jixiang.mine.AboutUsActivity"
        )
        for ((label, page) in pages) {
            click(mine(), label)
            // The label is the failure message, so a wrong page names the menu entry that opened
            // it.
            assertEquals(label, page, awaitStarted().component!!.className)
        }
    }
}
