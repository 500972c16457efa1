/*
 * Exercises the course tab's catalogue, the CourseListUI composable on its own, the course detail
 * page's buy and member-claim paths, and the enrol success page, all under Robolectric with the
 * test backend. Compose content is read and clicked through ComposeScreens texts and click on a
 * window's decor view, and waitUntil holds each step until the expected text shows. Purchases are
 * checked afterwards by fetching the latest order with the user's token. BackendServer supplies
 * the order number it last issued for a mobile and marks orders paid.
 */
package com.zenvetia.jixiang.course

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import backend.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.zenvetia.jixiang.course.api.CourseItem
import com.zenvetia.jixiang.course.api.CourseListResponseBody
import com.velvalix.edu.MainActivity
import com.velvalix.edu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import testing.ComposeScreens.click
import testing.ComposeScreens.texts
import testing.ComposeScreens.waitUntil
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class CourseTest {

    /**
     * This is a getter, so each access returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.start()
    }

    /**
     * learn_num comes back on the page as "<n>人学习中": "7" shows as "7人学习中".
     */
    private fun openCourse(id: String, learnNum: String): ComponentActivity {
        val intent = Intent(app, CourseActivity::class.java).putExtra("course_id", id).putExtra("learn_num", learnNum)
        return Robolectric.buildActivity(CourseActivity::class.java, intent).setup().get()
    }

    /**
     * Takes the single entry of a one-item first page, which the tests treat as the latest order.
     */
    private fun newestOrder(token: String): JsonObject =
        TestBackend.post("order/list", mapOf("pageNum" to 1, "pageSize" to 1), token).getAsJsonArray("list")[0].asJsonObject

    @Test
    fun courseTabListsCategoriesSwitchesAndOpensCourse() {
        TestBackend.signIn("13800060001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting the selected item switches tabs as a user tap would.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_course
        val root = main.window.decorView
        waitUntil("catalogue", root) { "书法系统课" in texts(root) }
        assertTrue(texts(root).containsAll(listOf("书画", "声乐", "书法公开课", "限时免费", "立即领取", "￥199", "学习")))
        // Only the first category's courses are shown at first.
        assertFalse("声乐入门课" in texts(root))

        click(root, "声乐")
        waitUntil("second category", root) { "声乐入门课" in texts(root) }
        assertFalse("书法系统课" in texts(root))

        // Drains activities already recorded, so the next one read is the one started by the
        // click.
        while (shadowOf(app).nextStartedActivity != null) Unit
        click(root, "学习")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, started.component!!.className)
        assertEquals("103", started.getStringExtra("course_id"))
        // The card shows the same learn_num that the click passes on.
        assertTrue("${started.getStringExtra("learn_num")}人学习中" in texts(root))
    }

    @Test
    fun emptyCatalogueShowsNoCategories() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CourseListUI(emptyList()) }
        // A condition that is true at once only lets the composition run. An empty catalogue then
        // renders no text at all.
        waitUntil("composition") { true }
        assertEquals(emptyList<String>(), texts(activity.window.decorView))
    }

    @Test
    fun chosenCategoryStaysWhenTheCatalogueComesAgain() {
        // Category i gets the number i and one course titled with the category name plus "课", for
        // example "声乐" gives "声乐课".
        fun catalogue(vararg categories: String) = categories.mapIndexed { i, category ->
            CourseListResponseBody(false, i, category, listOf(CourseItem("$i", "", category + "课", "1", "N$i", "99")))
        }
        val list = mutableStateOf(catalogue("书画", "声乐"))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CourseListUI(list.value) }
        val root = activity.window.decorView
        waitUntil("catalogue", root) { "书画课" in texts(root) }
        click(root, "声乐")
        // "声乐" stays second in the new list, and the check below expects it to remain chosen after
        // recomposition.
        list.value = catalogue("书画", "声乐", "舞蹈")
        waitUntil("new catalogue", root) { "舞蹈" in texts(root) }
        assertTrue("声乐课" in texts(root) && "书画课" !in texts(root))
    }

    @Test
    fun buyingAPaidCourseRegistersAnUnpaidOrderAndSendsThePayRequest() {
        val token = TestBackend.signIn("13800060002")
        val root = openCourse("101", "7").window.decorView
        waitUntil("course detail", root) { "书法系统课" in texts(root) }
        assertTrue(texts(root).containsAll(listOf("7人学习中", "课程简介", "解锁VIP权益，免费学习", "开通会员")))

        click(root, "￥199加入学习")
        // The activity's WeChat API log line shows the pay attempt ran. The next line requires
        // that its check logged true.
        waitUntil("pay request") { ShadowLog.getLogsForTag("CourseActivity").any { it.msg.startsWith("WXAPIFactory result") } }
        assertTrue(ShadowLog.getLogsForTag("CourseActivity").any { it.msg == "WXAPIFactory check: true" })
        val order = newestOrder(token)
        // The newest order is the one BackendServer last issued for this mobile, so the click
        // registered it.
        assertEquals(BackendServer.lastOrderNumber("13800060002"), order.get("orderNumber").asString)
        assertEquals("书法系统课", order.get("itemTitle").asString)
        assertEquals("UNPAID", order.get("orderStatus").asString)
        // A paid course must not be claimed.
        assertFalse(ShadowToast.getTextOfLatestToast() == "领取成功")
    }

    @Test
    fun joiningAsMemberClaimsTheCourseWithoutPaying() {
        val token = TestBackend.signIn("13800060003")
        val root = openCourse("102", "3").window.decorView
        waitUntil("course detail", root) { "￥299加入学习" in texts(root) }
        // Membership paid (WeChat's notice) while the page is open: the server now asks no payment.
        TestBackend.post("member/register", mapOf("itemNo" to "VIP-M"), token)
        BackendServer.markOrderPaid(BackendServer.lastOrderNumber("13800060003"))

        // The button still shows the price loaded before membership. The click is answered with a
        // claim instead of a pay request.
        click(root, "￥299加入学习")
        waitUntil("claim toast") { ShadowToast.getTextOfLatestToast() == "领取成功" }
        val order = newestOrder(token)
        assertEquals("国画花鸟课", order.get("itemTitle").asString)
        // The course's order ends paid with no payment step.
        assertEquals("PAID", order.get("orderStatus").asString)
    }

    @Test
    fun freeCourseOffersNoPurchase() {
        TestBackend.signIn("13800060004")
        val root = openCourse("201", "1").window.decorView
        waitUntil("free course detail", root) { "书法公开课" in texts(root) }
        assertTrue("继续学习" in texts(root))
        // No button ending in "加入学习" exists at all.
        assertFalse(texts(root).any { it.endsWith("加入学习") })
    }

    @Test
    fun enrolSuccessPageShowsItsCard() {
        val page = Robolectric.buildActivity(EnrollSuccessActivity::class.java).setup().get().window.decorView
        waitUntil("enrol page") { "开始学习" in texts(page) }
        // The page is started without extras and still shows this phone number.
        assertTrue(texts(page).containsAll(listOf("返回首页", "报名手机号：13000000000")))
        click(page, "开始学习")
        // The start button answers only with a toast.
        assertEquals("onClick!", ShadowToast.getTextOfLatestToast())
    }
}
