/*
 * Tests the learn tab inside MainActivity: which of its two pages opens first, expired and empty
 * purchased lists, pull-to-refresh on each page, and the cards and resume rows that start
 * StudyActivity or WebViewActivity. learnTab signs in, buys courses and opens MainActivity. It
 * keeps the token for later backend calls and the controller for tearDown. Pages are the pager's
 * child fragments, tagged "f" plus their index. Their texts are read through ComposeScreens, and
 * waits pass clock = true to waitUntil.
 */
package com.zenvetia.jixiang.learn

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.velvalix.edu.MainActivity
import com.velvalix.edu.R
import com.zenvetia.jixiang.study.StudyActivity
import com.zenvetia.jixiang.web.WebViewActivity
import dialog.LoadingDialog
import okhttp3.OkHttpClient
import java.time.Duration
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.ComposeScreens
import testing.TestBackend
import testing.nextStartedActivity
import testing.waitUntil

/** The learn tab as MainActivity opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LearnFragmentTest {

    /**
     * Set by each sign-in and used by buy and get. Calling either before a sign-in throws, because
     * the token is lateinit.
     */
    private lateinit var token: String
    /**
     * This stays null until a test opens main, and tearDown then does nothing.
     */
    private var main: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        TestBackend.start()
    }

    /** Ends the screen and drains the main looper, so no Compose dispatch is left pending for the next test. */
    @After
    fun tearDown() {
        main?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun opensOnPurchasedPageWhenACourseIsStudyable() {
        val learn = learnTab("13800070001", 101)
        // Page 1 holds purchased courses. A studyable course 101 makes it the opening page.
        assertEquals(1, pager(learn).currentItem)
        assertTrue(waitFor(learn, 1, "书法系统课"))
        val shown = texts(learn, 1)
        // The shown texts serve as the failure message.
        assertTrue("$shown", shown.containsAll(listOf("第3期", "（学习中）")))
    }

    @Test
    fun expiredCourseKeepsPublicPageAndRefusesToOpen() {
        val learn = learnTab("13800070002", 102)
        // An expired course does not move the pager off the public page.
        assertEquals(0, pager(learn).currentItem)
        assertTrue(waitFor(learn, 0, "书法公开课"))
        selectTab(learn, 1)
        assertTrue(waitFor(learn, 1, "国画花鸟课"))
        click(learn, 1, "国画花鸟课")
        assertEquals("课程已过期，请联系班主任老师处理", ShadowToast.getTextOfLatestToast())
        // The refusal starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun emptyPurchasedListSendsUserToCourseTab() {
        val learn = learnTab("13800070003")
        assertEquals(0, pager(learn).currentItem)
        selectTab(learn, 1)
        assertTrue(waitFor(learn, 1, "暂无内容，去发现更多好课吧！"))
        click(learn, 1, "去选课")
        // The empty list's button switches the main navigation to the course tab.
        assertEquals(R.id.navigation_course, learn.requireActivity().findNavController(R.id.nav_host_fragment_activity_main).currentDestination?.id)
    }

    @Test
    fun publicListRefreshesOnPull() {
        val learn = learnTab("13800070004")
        assertTrue(waitFor(learn, 0, "书法公开课"))
        selectTab(learn, 1)
        assertTrue(waitFor(learn, 1, "去选课"))
        selectTab(learn, 0)
        // Before any playback, no last lesson is shown.
        assertFalse(texts(learn, 0).contains("楷书起笔"))
        get("lesson/playToken?lessonId=20101")
        pull(learn)
        assertTrue(waitFor(learn, 0, "楷书起笔"))
        // The spinner is cleared once the refresh ends.
        assertFalse(refreshLayout(learn).isRefreshing)
        click(learn, 0, "上次学到:")
        assertEquals("楷书起笔", startedActivity().getStringExtra("loadTitle"))
    }

    @Test
    fun purchasedListRefreshesOnPull() {
        val learn = learnTab("13800070005")
        selectTab(learn, 1)
        assertTrue(waitFor(learn, 1, "暂无内容，去发现更多好课吧！"))
        // Bought after the empty list loaded, so only the pull can show the new course.
        buy(103)
        pull(learn)
        assertTrue(waitFor(learn, 1, "声乐入门课"))
        assertFalse(refreshLayout(learn).isRefreshing)
    }

    @Test
    fun cardOpensStudyPageWithTheCourse() {
        val learn = learnTab("13800070006", 101)
        assertTrue(waitFor(learn, 1, "书法系统课"))
        click(learn, 1, "书法系统课")
        val intent = startedActivity()
        assertEquals(StudyActivity::class.java.name, intent.component?.className)
        // create() is enough to read the course from the intent.
        val study = Robolectric.buildActivity(StudyActivity::class.java, intent).create()
        assertEquals("101", study.get().courseItem?.id)
        study.destroy()
    }

    @Test
    fun resumeRowOpensLastLessonPage() {
        token = TestBackend.signIn("13800070007")
        // Buying and fetching a play token before opening lets the first load show the resume row.
        buy(101)
        get("lesson/playToken?lessonId=10101")
        val learn = startLearnTab()
        assertTrue(waitFor(learn, 1, "执笔与坐姿"))
        click(learn, 1, "上次学到:")
        val intent = startedActivity()
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        assertEquals("执笔与坐姿", intent.getStringExtra("loadTitle"))
        assertTrue(intent.getStringExtra("loadUrl")!!.contains("h5/play?payload="))
    }

    /** Signs [mobile] in, enrols it in [courses] (each order marked paid as WeChat's notice would), opens the app. */
    private fun learnTab(mobile: String, vararg courses: Int): LearnFragment {
        token = TestBackend.signIn(mobile)
        courses.forEach { buy(it) }
        return startLearnTab()
    }

    private fun startLearnTab(): LearnFragment {
        // The controller is kept in main so tearDown can end it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { main = it }.get()
        val learn = activity.supportFragmentManager.findFragmentByTag(R.id.navigation_learn.toString()) as LearnFragment
        // The initial loads are done once no LoadingDialog is showing.
        waitUntil(clock = true) { ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing } }
        return learn
    }

    private fun buy(course: Int) {
        // An empty order number is skipped. Only a real order is marked paid, as WeChat's payment
        // notice would.
        TestBackend.post("course/pay", mapOf("id" to course), token).get("orderNumber").asString
            .takeIf { it.isNotEmpty() }?.let { BackendServer.markOrderPaid(it) }
    }

    private fun get(path: String) {
        // start() is called here for its base URL. The response is closed at once, because only
        // the server-side effect matters.
        OkHttpClient().newCall(Request.Builder().url(TestBackend.start().baseUrl() + path).header("token", token).build())
            .execute().close()
    }

    private fun pager(learn: LearnFragment) = learn.requireView().findViewById<ViewPager2>(R.id.tab_view_page)

    private fun refreshLayout(learn: LearnFragment) = learn.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)

    private fun selectTab(learn: LearnFragment, index: Int) {
        learn.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        // Selecting the tab is not enough, so the wait holds until the page fragment is resumed.
        waitUntil(clock = true) { page(learn, index)?.lifecycle?.currentState == Lifecycle.State.RESUMED }
    }

    /** A pull on the shared refresh layout: it shows the spinner and calls its listener. */
    private fun pull(learn: LearnFragment) {
        val layout = refreshLayout(learn)
        // Pending work settles first. Setting isRefreshing shows the spinner but does not call the
        // listener, so the private mListener field is read by reflection and called.
        idle()
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * FragmentStateAdapter tags each page "f" plus its item id, which by default is the position.
     */
    private fun page(learn: LearnFragment, index: Int): Fragment? = learn.childFragmentManager.findFragmentByTag("f$index")

    /**
     * Gives an empty list while the page or its view is not yet created.
     */
    private fun texts(learn: LearnFragment, index: Int): List<String> = page(learn, index)?.view?.let { ComposeScreens.texts(it) } ?: emptyList()

    private fun waitFor(learn: LearnFragment, index: Int, text: String): Boolean = waitUntil(clock = true) { texts(learn, index).contains(text) }

    private fun click(learn: LearnFragment, index: Int, text: String) {
        ComposeScreens.click(page(learn, index)!!.requireView(), text)
        // A short idle lets the click's handlers run.
        idle()
    }

    /**
     * The !! fails the test here if nothing was started.
     */
    private fun startedActivity(): Intent = nextStartedActivity(clock = true)!!

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}
