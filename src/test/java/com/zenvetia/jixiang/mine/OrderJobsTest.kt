/*
 * Robolectric tests drive the order list and its row actions against the test backend. A helper
 * signs in, buys a course through the backend, and can mark that order paid as if a WeChat notice
 * came in. The tests check paging by tens up to the total, opening a row's detail, paying an
 * unpaid order through WeChat or a web page, signing and then viewing an agreement, and opening
 * the after-sales and invoice pages. Pages reached by a row action are read through the started
 * web page's address and title.
 */
package com.zenvetia.jixiang.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvalix.edu.R
import com.zenvetia.jixiang.mine.response.Order
import mine.adapter.OrderListAdapter
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import testing.MineScreens
import testing.MineScreens.awaitStarted
import testing.MineScreens.awaitWebPage
import testing.MineScreens.row
import testing.MineScreens.text
import testing.MineScreens.until
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {

    @Before
    fun start() = MineScreens.setUp()

    /** Signs in and buys course [courseId] (an unpaid WeChat order), then WeChat's notice pays it when [paid]. */
    private fun signInWithOrder(mobile: String, courseId: Int = 101, paid: Boolean = true): String {
        TestBackend.post("course/pay", mapOf("id" to courseId), TestBackend.signIn(mobile))
        // Returns the number of the order just placed; marking it paid happens after the number is
        // read.
        return BackendServer.lastOrderNumber(mobile).also { if (paid) BackendServer.markOrderPaid(it) }
    }

    /**
     * Opens the order list and waits for the given number of rows.
     */
    private fun openList(rows: Int) = MineScreens.openList(MyOrderListActivity::class.java, R.id.order_list_recycler_view, rows)

    @Test
    fun listPagesTenAtATimeAndEndsAtTheTotal() {
        val token = TestBackend.signIn("13800090011")
        // Eleven memberships and one course give 12 orders: ten on the first page, and loading
        // more stops at 12.
        repeat(11) { TestBackend.post("member/register", mapOf("itemNo" to "VIP-M"), token) }
        TestBackend.post("course/pay", mapOf("id" to 102), token)
        val (activity, list) = openList(10)
        // The course order, placed last, is in row 0 with its title and price.
        assertEquals("国画花鸟课", row<TextView>(list, 0, R.id.product_name_text_view).text.toString())
        assertEquals("299", row<TextView>(list, 0, R.id.order_amount_text_view).text.toString())

        MineScreens.loadToTheEnd(activity, list, 12)
    }

    @Test
    fun rowOpensOrderDetail() {
        val no = signInWithOrder("13800090012")
        val (_, list) = openList(1)
        // Reading the row waits until row 0 is bound before it is clicked.
        row<View>(list, 0, R.id.cover_image)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail page is built from the intent the row click started.
        val detail = Robolectric.buildActivity(MyOrderDetailActivity::class.java, awaitStarted()).setup().get()
        until("detail") { detail.text(R.id.order_number) == no }
        assertEquals("书法系统课", detail.text(R.id.product_name_text_view))
        assertEquals("199", detail.text(R.id.order_amount_text_view))
        // The order was marked paid, so it has a payment date.
        assertTrue(detail.text(R.id.payment_date).isNotEmpty())
    }

    // The WeChat SDK's classes carry no stack map frames (dex needs none); Robolectric's instrumentation
    // writes them, so the JVM can verify them.
    @Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
    @Test
    fun unpaidOrderPaysByWeChatOrByWebPage() {
        val no = signInWithOrder("13800090013", 103, paid = false)
        val (_, list) = openList(1)
        val pay = row<View>(list, 0, R.id.action_pay)
        assertEquals(View.VISIBLE, pay.visibility)

        // An app order: the server's pay parameters go to WeChat, which is not installed here.
        pay.performClick()
        // WeChat is not installed, so the request logs a false result and no page is started.
        until("WeChat request") { ShadowLog.getLogsForTag("MyOrderListActivity").any { it.msg == "WXAPIFactory result: false" } }
        assertNull(MineScreens.nextStarted())
        val detail = Robolectric.buildActivity(MyOrderDetailActivity::class.java, Intent().putExtra("order_number", no)).setup().get()
        // The detail shows an amount of "0", since the order is still unpaid.
        until("still unpaid") { detail.text(R.id.order_amount_text_view) == "0" }

        // An order placed elsewhere is paid on its web page.
        ((list.adapter as OrderListAdapter).data[0] as Order).isBlueOceanAppOrderFlag = false
        pay.performClick()
        assertTrue(awaitWebPage().first.endsWith("h5/pay?orderNumber=$no"))
    }

    @Test
    fun paidCourseOrderSignsThenShowsItsAgreement() {
        signInWithOrder("13800090014")
        val (activity, list) = openList(1)
        assertEquals(View.GONE, row<View>(list, 0, R.id.tv_show_agreement).visibility)
        row<View>(list, 0, R.id.tv_sign_agreement).performClick()
        val (url, title) = awaitWebPage()
        assertEquals("协议", title)
        // The student signs on the agreement page.
        OkHttpClient().newCall(Request.Builder().url("$url&action=sign").build()).execute().close()

        // Refreshing reloads the list so the row shows its signed state.
        activity.findViewById<SmartRefreshLayout>(R.id.swipe_layout).autoRefresh()
        until("signed") { row<View>(list, 0, R.id.tv_show_agreement).visibility == View.VISIBLE }
        assertEquals(View.GONE, row<View>(list, 0, R.id.tv_sign_agreement).visibility)
        row<View>(list, 0, R.id.tv_show_agreement).performClick()
        // Showing the agreement opens the same address and title that signing did.
        assertEquals(url to "协议", awaitWebPage())
    }

    @Test
    fun paidOrderOpensAfterSalesAppealAndInvoice() {
        val no = signInWithOrder("13800090015")
        // The web pages live under the backend's h5 path.
        val (list, h5) = openList(1).second to TestBackend.start().baseUrl() + "h5/"
        row<View>(list, 0, R.id.tv_appeal).performClick()
        assertEquals(h5 + "appeal?orderNumber=$no" to "售后", awaitWebPage())
        row<View>(list, 0, R.id.tv_invoice).performClick()
        assertEquals(h5 + "invoice?orderNumber=$no" to "发票", awaitWebPage())
    }
}
