package com.zenvetia.jixiang.study

import android.app.NotificationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.util.AppCacheStore
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.therouter.TheRouter
import com.velvalix.edu.R
import com.zenvetia.jixiang.study.response.TodayLesson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Issue8
import testing.Issue8.lesson
import testing.Issue8.started
import testing.Issue8.waitFor
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class StudyActivityTest {
    @Before
    fun setUp() {
        Issue8.start()
    }

    private fun text(a: android.app.Activity, vararg ids: Int) = ids.joinToString(":") { a.findViewById<TextView>(it).text }

    @Test
    fun publicCourseShowsHeaderLessonsAndClassQuestionnaire() {
        TestBackend.signIn("13800080001")
        val a = Issue8.openStudy(Issue8.PUBLIC).get()
        waitFor("lessons") { a.mCourseListAdapter.data.size == 3 }
        assertEquals("公开课", text(a, R.id.title_text))
        assertEquals("书法公开课体验班:第12期:180", listOf(a.tv_course_class_title, a.tv_study_rounds_name, a.tv_study_total_time).joinToString(":") { it.text })
        assertEquals(listOf("第1节", "第2节", "第3节"), a.mCourseListAdapter.data.map { it.courseSequence })
        assertEquals(View.GONE, a.mCourseTitleViewGroup.findViewById<View>(R.id.group_manager).visibility)
        waitFor("questionnaire icon") { a.iv_class_questionnaire.visibility == View.VISIBLE }
        a.iv_class_questionnaire.performClick()
        val web = started()
        assertEquals("公开课问卷", web.getStringExtra("loadTitle"))
        assertTrue(web.getStringExtra("loadUrl")!!.contains("h5/questionnaire?id=301"))
    }

    @Test
    fun lessonTapsFollowRoomStatus() {
        TestBackend.signIn("13800080002")
        val a = Issue8.openStudy(Issue8.PUBLIC).get()
        waitFor("lessons") { a.mCourseListAdapter.data.size == 3 }
        lesson(a, 2).performClick() // not started: ignored
        lesson(a, 0).performClick() // replay: play token, then the web page
        assertEquals("楷书起笔", started().getStringExtra("loadTitle"))
        assertEquals(listOf(2, 1), a.todayCourseAdapter!!.data.map { it.roomStatus })
        Issue8.row(a.rv_today_course, 0).performClick() // live
        assertEquals("楷书横画", started().getStringExtra("loadTitle"))
        Issue8.row(a.rv_today_course, 1).performClick() // not started: the countdown page
        val status = Robolectric.buildActivity(StudyCourseStatusActivity::class.java, started()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("课程未开始", text(status, R.id.title_text))
        assertEquals("01", text(status, R.id.tv_hh))
    }

    @Test
    fun countdownPageSubscribesAndPlaysAtZero() {
        TestBackend.signIn("13800080003")
        val lesson = Gson().fromJson("""{"id":20102,"lessonName":"楷书横画","liveId":"live20102","roomStatus":1,"countdownSeconds":2}""", TodayLesson::class.java)
        TheRouter.build("http://zenvetia.com/studyCourseStatus").withString("title", "课程未开始")
            .withObject("anyObject", lesson).navigation(RuntimeEnvironment.getApplication())
        val a = Robolectric.buildActivity(StudyCourseStatusActivity::class.java, started()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:00:01", text(a, R.id.tv_hh, R.id.tv_mm, R.id.tv_ss))
        a.findViewById<TextView>(R.id.tv_subscribe).performClick()
        waitFor("subscribed") { text(a, R.id.tv_subscribe) == "已订阅" }
        assertTrue(ShadowToast.showedToast("订阅成功"))
        Issue8.idleFor(3)
        assertEquals("课程未开始", started().getStringExtra("loadTitle"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun subscribeWithNotificationsOffOpensSettings() {
        TestBackend.signIn("13800080004")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val a = Issue8.openStudy(Issue8.PUBLIC).get()
        val tv = a.mSubscribeViewGroup.findViewById<TextView>(R.id.tv_subscribe_state)
        waitFor("state") { tv.text == "立即订阅" }
        tv.performClick()
        waitFor("subscribed") { tv.text == "已订阅" }
        assertTrue(ShadowToast.showedToast("订阅成功"))
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().action)
    }

    @Test
    fun formalCourseSignsProtocolThenShowsTodayTabsAndHomework() {
        val token = TestBackend.signIn("13800080005")
        val order = Issue8.enrol("13800080005", token, 101)
        val c = Issue8.openStudy("""{"id":"101","courseType":2,"classId":5101,"orderNumber":"$order"}""")
        val a = c.get()
        waitFor("sign header") { a.signProtocolView.parent != null }
        assertEquals(0, a.mCourseListAdapter.data.size)
        a.buttonSignProtocol.performClick()
        val sign = started()
        assertEquals("签署协议", sign.getStringExtra("loadTitle"))
        OkHttpClient().newCall(Request.Builder().url(sign.getStringExtra("loadUrl") + "&action=sign").build()).execute().close()
        c.pause().resume()
        waitFor("lessons") { a.mCourseListAdapter.data.size == 2 }
        assertNull(a.signProtocolView.parent)
        assertEquals(listOf(4, 2, 1), a.todayCourseAdapter!!.data.map { it.roomStatus })
        lesson(a, 0).findViewById<View>(R.id.tv_homework).performClick()
        assertEquals("课后作业", started().getStringExtra("loadTitle"))
        val tabs = a.mAllLessonTabView.findViewById<TabLayout>(R.id.item_study_course_list_detail_tab)
        assertEquals(2, tabs.tabCount)
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf("偏旁部首", "结构布局", "章法练习", "作品创作"), a.mCourseListAdapter.data.map { it.lessonName })
        lesson(a, 0).performClick() // replay being made
        val generating = Robolectric.buildActivity(StudyVideoGenerationActivity::class.java, started()).setup().get()
        assertEquals("点播生成中", text(generating, R.id.title_text))
    }

    @Test
    fun failedListShowsRetryThatReloads() {
        val token = TestBackend.signIn("13800080006")
        val a = Issue8.openStudy("""{"id":"102","courseType":2,"classId":5102}""").get()
        val error = a.findViewById<View>(R.id.include_error)
        waitFor("error view") { error.visibility == View.VISIBLE }
        Issue8.enrol("13800080006", token, 102)
        error.findViewById<View>(R.id.tv_retry).performClick()
        waitFor("lessons") { a.mCourseListAdapter.data.size == 2 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, error.visibility)
        assertEquals(1, a.mAllLessonTabView.findViewById<TabLayout>(R.id.item_study_course_list_detail_tab).tabCount)
    }

    @Test
    fun downloadFetchesTheReplayAndMarksTheRow() {
        TestBackend.signIn("13800080007")
        val a = Issue8.openStudy(Issue8.PUBLIC).get()
        waitFor("lessons") { a.mCourseListAdapter.data.size == 3 }
        Issue8.download(a, 0)
        assertEquals("已下载", lesson(a, 0).findViewById<TextView>(R.id.tv_download).text)
        val entry = AppCacheStore.loadVideoDownloadCache()["201"]!!.single()
        assertEquals(listOf<Any?>(20101L, "f20101", "书法公开课体验班", "楷书起笔"), listOf(entry.createTime, entry.playUrl, entry.courseId, entry.courseName))
        assertEquals(512 * 1024L, java.io.File(Issue8.task("f20101")!!.playPath).length())
        lesson(a, 0).findViewById<View>(R.id.ll_download).performClick()
        assertEquals("在“我的-我的下载”页面中查看已下载的视频", ShadowToast.getTextOfLatestToast())
        val again = Issue8.openStudy(Issue8.PUBLIC).get()
        waitFor("lessons again") { again.mCourseListAdapter.data.size == 3 }
        assertTrue(again.mCourseListAdapter.data[0].downloadDone)
    }

    @Test
    fun quickSecondDownloadTapIsDroppedAndReplayNotReadyIsTold() {
        val token = TestBackend.signIn("13800080008")
        Issue8.enrol("13800080008", token, 101)
        val a = Issue8.openStudy("""{"id":"101","courseType":2,"classId":5101}""").get()
        waitFor("lessons") { a.mCourseListAdapter.data.size == 2 }
        Issue8.download(a, 0)
        lesson(a, 1).findViewById<View>(R.id.ll_download).performClick() // within a second
        assertFalse(a.loadingDialog!!.isShowing || a.mCourseListAdapter.data[1].downloadDone)
        Issue8.download(a, 1)
        a.mAllLessonTabView.findViewById<TabLayout>(R.id.item_study_course_list_detail_tab).getTabAt(1)!!.select()
        Issue8.idleFor(1)
        lesson(a, 0).findViewById<View>(R.id.ll_download).performClick() // replay still being made
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "回放尚未生成，暂不能下载" }
        assertFalse(a.loadingDialog!!.isShowing)
    }
}
