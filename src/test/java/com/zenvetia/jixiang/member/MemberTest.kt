/*
 * A Robolectric test opens membership from a course page, against the test backend with a
 * signed-in user. It follows the started intent into the member page, checks the plans and that
 * the first one starts selected, picks the quarterly plan and pays, then reads the newest order
 * from the backend to see it registered unpaid. Reopening the page checks that the selection goes
 * back to the first plan.
 */
package com.zenvetia.jixiang.member

import android.app.Activity
import android.content.Intent
import backend.BackendServer
import com.zenvetia.jixiang.course.CourseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testing.ComposeScreens.click
import testing.ComposeScreens.texts
import testing.ComposeScreens.waitUntil
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class MemberTest {

    @Before
    fun setUp() {
        TestBackend.start()
    }

    @Test
    fun membershipFromCoursePageRegistersTheChosenPlanUnpaid() {
        val mobile = "13800060011"
        val token = TestBackend.signIn(mobile)
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, CourseActivity::class.java).putExtra("course_id", "103").putExtra("learn_num", "2")
        val course = Robolectric.buildActivity(CourseActivity::class.java, intent).setup().get().window.decorView
        waitUntil("course detail", course) { "开通会员" in texts(course) }
        // Activities queued while the course page loaded are drained, so the next one read is the
        // one the button click starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        click(course, "开通会员")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MemberActivity::class.java.name, started.component!!.className)

        @Suppress("UNCHECKED_CAST")
        val member = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup()
        val page = member.get().window.decorView
        waitUntil("member plans", page) { "年度会员" in texts(page) }
        assertTrue(texts(page).containsAll(listOf("会员开通", "会员到期日: ", "月度会员", "季度会员", "去支付")))
        // the first plan is preselected: its price shows on its card and in the price bar
        assertEquals(2, texts(page).count { it == "30" })

        click(page, "季度会员")
        // Picking the quarterly plan moves 78 onto both the card and the price bar, in place of
        // 30.
        assertEquals(2, texts(page).count { it == "78" })
        click(page, "去支付")
        waitUntil("pay request") { ShadowLog.getLogsForTag("MemberActivity").any { it.msg.startsWith("WXAPIFactory result") } }
        assertTrue(ShadowLog.getLogsForTag("MemberActivity").any { it.msg == "WXAPIFactory check: true" })
        // Asks the backend for one order on page 1; the test takes that single row as the most
        // recent order.
        fun newestOrder() = TestBackend.post("order/list", mapOf("pageNum" to 1, "pageSize" to 1), token).getAsJsonArray("list")[0].asJsonObject
        val order = newestOrder()
        assertEquals(BackendServer.lastOrderNumber(mobile), order.get("orderNumber").asString)
        assertEquals("季度会员", order.get("itemTitle").asString)
        assertEquals("UNPAID", order.get("orderStatus").asString)

        // left and opened again, the page starts on its highlighted first plan, not on the plan picked before
        member.pause().stop().destroy()
        val again = Robolectric.buildActivity(MemberActivity::class.java, started).setup().get().window.decorView
        waitUntil("member plans again", again) { "年度会员" in texts(again) }
        assertEquals(2, texts(again).count { it == "30" })
        click(again, "去支付")
        // Log entries stay across both pages, so the second request is the second "WXAPIFactory
        // result" line.
        waitUntil("second pay request") { ShadowLog.getLogsForTag("MemberActivity").count { it.msg.startsWith("WXAPIFactory result") } == 2 }
        assertEquals("月度会员", newestOrder().get("itemTitle").asString)
    }
}
