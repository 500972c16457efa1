/*
 * Exercises the study screens with Robolectric. These cover the course page opened for a public or
 * a formal course, today's lesson rows and their countdowns, and the countdown page reached
 * through a TheRouter route. They also cover the sign-protocol header, the failure view,
 * back-to-top and replay downloads. Helpers come from the StudyPages interface the class
 * implements, and each test signs in a different mobile number against the test backend. Pages are
 * built from the intent the previous step started, and timed behaviour is advanced with idleFor in
 * whole seconds.
 */
package com.zenvetia.jixiang.study

import android.app.Activity
import android.app.NotificationManager
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppCacheStore
import app.util.DateUtil
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.therouter.TheRouter
import com.velvalix.edu.R
import com.zenvetia.jixiang.study.response.TodayLesson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import testing.StudyPages
import testing.TestBackend.signIn

@RunWith(RobolectricTestRunner::class)
class StudyActivityTest : StudyPages {
    @Before
    fun setUp() = start()

    /**
     * Shorthand for the window's decor view, so lookups by id can start from the whole screen.
     */
    private val Activity.v get() = window.decorView
    private fun openPublic(mobile: String): StudyActivity {
        signIn(mobile)
        // The public course lists three lessons, and openPublic returns only once the adapter
        // holds them.
        return openStudy(PUBLIC).get().also { waitFor("lessons") { it.mCourseListAdapter.data.size == 3 } }
    }
    /**
     * Route parameters for course 101 in class 5101; the download test opens the page with them
     * twice.
     */
    private val FORMAL = """{"id":"101","courseType":2,"classId":5101}"""
    /** Opens the countdown page through its route with the lesson [json], as today's list does. */
    private fun openCountdown(json: String): ActivityController<StudyCourseStatusActivity> {
        // After routing, the activity is built from the intent the navigation started, so the
        // lesson object arrives through the route's extras rather than being set on the activity
        // directly.
        TheRouter.build("http://zenvetia.com/studyCourseStatus").withString("title", "课程未开始")
            .withObject("anyObject", Gson().fromJson(json, TodayLesson::class.java)).navigation(getApplication())
        return buildActivity(StudyCourseStatusActivity::class.java, started()).setup()
    }
    /**
     * The tab strip sits inside the all-lessons header view rather than the activity layout, so it
     * is looked up from that view.
     */
    private fun tabs(a: StudyActivity) = a.mAllLessonTabView.findViewById<TabLayout>(R.id.item_study_course_list_detail_tab)

    @Test
    fun publicCourseShowsHeaderLessonsAndClassQuestionnaire() {
        val a = openPublic("13800080001")
        assertEquals("公开课", a.v.t(R.id.title_text))
        // t with several ids is expected to join their texts with colons, so one string checks the
        // class title, round name and total time together.
        assertEquals("书法公开课体验班:第12期:180", a.mCourseTitleViewGroup.t(R.id.tv_course_class_title, R.id.tv_study_rounds_name, R.id.tv_study_total_time))
        assertEquals(listOf("第1节", "第2节", "第3节"), a.mCourseListAdapter.data.map { it.courseSequence })
        assertEquals(View.GONE, a.mCourseTitleViewGroup.findViewById<View>(R.id.group_manager).visibility)
        // The icon turns visible only after the page has set up, so the test polls before
        // clicking.
        waitFor("questionnaire icon") { a.iv_class_questionnaire.visibility == View.VISIBLE }
        a.iv_class_questionnaire.performClick()
        val web = started()
        assertEquals("公开课问卷", web.getStringExtra("loadTitle"))
        assertTrue(web.getStringExtra("loadUrl")!!.contains("h5/questionnaire?id=301"))
    }

    @Test
    fun lessonTapsFollowRoomStatus() {
        val a = openPublic("13800080002")
        // Row 2 is not started; because its click starts nothing, the next started intent is the
        // replay's.
        lesson(a, 2).performClick() // not started: ignored
        lesson(a, 0).performClick() // replay: play token, then the web page
        assertEquals("楷书起笔", webTitle())
        // Today's list holds room statuses 2 then 1, which this test treats as live and not
        // started.
        assertEquals(listOf(2, 1), a.todayCourseAdapter!!.data.map { it.roomStatus })
        row(a.rv_today_course, 0).performClick() // live
        assertEquals("楷书横画", webTitle())
        row(a.rv_today_course, 1).performClick() // not started: the countdown page
        val status = buildActivity(StudyCourseStatusActivity::class.java, started()).setup().get()
        // One idle second lets the countdown page tick before its hour field is read.
        idleFor(1)
        assertEquals("课程未开始", status.v.t(R.id.title_text))
        assertEquals(1, status.courseStatus)
        assertEquals("01", status.v.t(R.id.tv_hh))
    }

    @Test
    fun todayRowCountsDownThenTurnsOnGoing() {
        val a = openPublic("13800080009")
        val lesson = a.todayCourseAdapter!!.data[1]
        val row = row(a.rv_today_course, 1)
        // After one second the row shows the formatted start time and the remaining countdown.
        idleFor(1)
        assertEquals(DateUtil.formatTime(lesson.startTimeValue), row.t(R.id.tv_start_time))
        assertEquals(DateUtil.formatCountdown(lesson.countdownSeconds!!), row.t(R.id.tv_end_time))
        a.todayCourseAdapter!!.notifyDataSetChanged()
        // Binding row 1 again must stop the first binding's countdown, so text read before a
        // further idle second is unchanged after it.
        row(a.rv_today_course, 1) // bound again: the first row's countdown stops
        val stopped = row.t(R.id.tv_end_time).also { idleFor(1) }
        assertEquals(stopped, row.t(R.id.tv_end_time))
        // Idling one second past the countdown turns the lesson's itemType to 2, and the rebound
        // row then has the on-going icon.
        idleFor(lesson.countdownSeconds!!.toInt() + 1)
        assertEquals(2, lesson.itemType)
        assertNotNull(row(a.rv_today_course, 1).findViewById(R.id.iv_on_going_ic))
    }

    @Test
    fun countdownsEndWithTheirPages() {
        signIn("13800080017")
        val c = openStudy(PUBLIC)
        waitFor("today") { c.get().todayCourseAdapter!!.data.size == 2 }
        val today = c.get().todayCourseAdapter!!.data[1].also { row(c.get().rv_today_course, 1); idleFor(1) }
        val left = today.countdownSeconds
        // Destroying the course page must stop today's countdown, so the remaining seconds stay
        // the same across two idle seconds.
        c.pause().stop().destroy()
        idleFor(2)
        assertEquals(left, today.countdownSeconds)

        // The same holds for the countdown page: a 5-second countdown frozen by destroy still
        // shows its earlier value after six idle seconds.
        val page = openCountdown("""{"id":20102,"lessonName":"楷书横画","roomStatus":1,"countdownSeconds":5}""")
        idleFor(1)
        val shown = page.get().v.t(R.id.tv_hh, R.id.tv_mm, R.id.tv_ss)
        page.pause().stop().destroy()
        idleFor(6)
        assertEquals(shown, page.get().v.t(R.id.tv_hh, R.id.tv_mm, R.id.tv_ss))
    }

    @Test
    fun countdownPageSubscribesAndPlaysAtZero() {
        signIn("13800080003")
        val a = openCountdown("""{"id":20102,"lessonName":"楷书横画","liveId":"live20102","roomStatus":1,"countdownSeconds":2}""").get()
        // With countdownSeconds 2 the page already shows one second left right after setup.
        assertEquals("00:00:01", a.v.t(R.id.tv_hh, R.id.tv_mm, R.id.tv_ss))
        a.v.tap(R.id.tv_subscribe)
        waitFor("subscribed") { a.v.t(R.id.tv_subscribe) == "已订阅" }
        assertTrue(ShadowToast.showedToast("订阅成功"))
        // Three idle seconds run the countdown past zero, which opens the lesson's web page; the
        // page then finishes with its loading dialog closed.
        idleFor(3)
        assertEquals("楷书横画", webTitle())
        assertTrue(a.isFinishing && !a.loadingDialog!!.isShowing)
    }

    @Test
    fun countdownPageShowsAFailedPlayTokenAndClosesTheDialog() {
        signIn("13800080018")
        // Lesson 99999 is unknown to the backend and starts at zero, so the play request fails;
        // the page must stay open with the dialog dismissed.
        val a = openCountdown("""{"id":99999,"lessonName":"无此课","roomStatus":1,"countdownSeconds":0}""").get()
        idleFor(2)
        waitFor("failure shown") { ShadowToast.getLatestToast() != null }
        assertFalse(a.loadingDialog!!.isShowing || a.isFinishing)
    }

    @Test
    fun subscribeWithNotificationsOffOpensSettings() {
        // Notifications are switched off before the page opens, so subscribing succeeds and then
        // starts the app's notification settings.
        shadowOf(getApplication().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val tv = openPublic("13800080004").mSubscribeViewGroup.findViewById<TextView>(R.id.tv_subscribe_state)
        waitFor("state") { tv.text == "立即订阅" }
        tv.performClick()
        waitFor("subscribed") { tv.text == "已订阅" }
        assertTrue(ShadowToast.showedToast("订阅成功"))
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().action)
    }

    @Test
    fun formalCourseSignsProtocolThenShowsTodayTabsAndHomework() {
        // enrol takes the token that signIn returns and yields the order number that goes into the
        // route JSON.
        val order = enrol("13800080005", signIn("13800080005"), 101)
        val c = openStudy("""{"id":"101","courseType":2,"classId":5101,"orderNumber":"$order"}""")
        val a = c.get()
        // Until the protocol is signed, the page shows the sign header and no lessons.
        waitFor("sign header") { a.signProtocolView.parent != null }
        assertEquals(0, a.mCourseListAdapter.data.size)
        a.buttonSignProtocol.performClick()
        val sign = started()
        assertEquals("签署协议", sign.getStringExtra("loadTitle"))
        // Signing is done by calling the sign URL directly with action=sign; pausing and resuming
        // the page makes it load the lessons afterwards.
        OkHttpClient().newCall(Request.Builder().url(sign.getStringExtra("loadUrl") + "&action=sign").build()).execute().close()
        c.pause().resume()
        waitFor("lessons") { a.mCourseListAdapter.data.size == 2 }
        assertNull(a.signProtocolView.parent)
        assertEquals(listOf(4, 2, 1), a.todayCourseAdapter!!.data.map { it.roomStatus })
        lesson(a, 0).tap(R.id.tv_homework)
        assertEquals("课后作业", webTitle())
        assertEquals(2, tabs(a).tabCount)
        // Selecting the second tab replaces the list with lessons 10103 to 10106.
        tabs(a).getTabAt(1)!!.select()
        assertEquals(listOf(10103L, 10104L, 10105L, 10106L), a.mCourseListAdapter.data.map { it.id })
        // Row 0 of that tab has a replay still being generated, so it opens the generation page.
        lesson(a, 0).performClick() // replay being made
        assertEquals("点播生成中", buildActivity(StudyVideoGenerationActivity::class.java, started()).setup().get().v.t(R.id.title_text))
    }

    @Test
    fun failedListShowsRetryThatReloads() {
        val token = signIn("13800080006")
        // Course 102 is not enrolled yet, so the list request fails and shows the error view.
        val a = openStudy("""{"id":"102","courseType":2,"classId":5102}""").get()
        val error = a.findViewById<View>(R.id.include_error)
        waitFor("error view") { error.visibility == View.VISIBLE }
        // Laying the list out 2000 pixels tall brings the load-more failure footer into view as
        // well.
        layOut(a.findViewById(R.id.recyclerView), 2000)
        assertTrue(a.load_more_load_fail_view.isShown)
        // Enrolling afterwards lets retry succeed, which hides the error view again.
        enrol("13800080006", token, 102)
        error.tap(R.id.tv_retry)
        waitFor("lessons") { a.mCourseListAdapter.data.size == 2 }
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun backToTopShowsOnceScrolledPastTheThirdRow() {
        val a = openPublic("13800080016")
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // At 50 pixels tall only a few rows fit; the three events spaced 500 ms apart drag about
        // 9000 pixels upward slowly, so the list scrolls past the third row without a fling.
        layOut(rv, 50)
        listOf(MotionEvent.ACTION_DOWN to 40f, MotionEvent.ACTION_MOVE to -9000f, MotionEvent.ACTION_UP to -9000f).forEachIndexed { i, (action, y) ->
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 500L * i, action, 100f, y, 0)) // a slow drag up, no fling
        }
        val back = a.findViewById<View>(R.id.ll_back_to_top)
        assertEquals(View.VISIBLE, back.visibility)
        // Tapping back-to-top returns the list to position 0.
        back.performClick()
        lesson(a, 0)
        assertEquals(0, (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun downloadFetchesTheReplayMarksTheRowAndDropsAQuickSecondTap() {
        enrol("13800080007", signIn("13800080007"), 101)
        val a = openStudy(FORMAL).get()
        waitFor("lessons") { a.mCourseListAdapter.data.size == 2 }
        download(a, 0)
        // A finished download marks the row and stores one cache entry under course id 101, with
        // the lesson's creation time, play URL and names, plus a 512 KB file.
        assertEquals("已下载", lesson(a, 0).t(R.id.tv_download))
        val entry = AppCacheStore.loadVideoDownloadCache()["101"]!!.single()
        assertEquals(listOf<Any?>(10101L, "f10101", "书法系统课", "执笔与坐姿"), listOf(entry.createTime, entry.playUrl, entry.courseId, entry.courseName))
        assertEquals(512 * 1024L, java.io.File(task("f10101")!!.playPath).length())
        // Tapping a downloaded row only shows a toast pointing to the downloads page.
        lesson(a, 0).tap(R.id.ll_download)
        assertEquals("在“我的-我的下载”页面中查看已下载的视频", ShadowToast.getTextOfLatestToast())
        lesson(a, 1).tap(R.id.ll_download) // within the second
        // The second tap came within a second of the first, so it is dropped: no loading dialog
        // and no download.
        assertFalse(a.loadingDialog!!.isShowing || a.mCourseListAdapter.data[1].downloadDone)
        val again = openStudy(FORMAL).get()
        // A fresh page marks row 0 as downloaded from the cache alone.
        waitFor("marked from the cache") { again.mCourseListAdapter.data.firstOrNull()?.downloadDone == true }
    }
}
