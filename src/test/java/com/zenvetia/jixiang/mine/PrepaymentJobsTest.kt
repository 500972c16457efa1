/*
 * Drives the deposit screens under Robolectric against a test backend. Each test signs in a fresh
 * mobile number and seeds deposits through BackendServer. It then opens the list activity and
 * checks paging, row labels, the detail page, the pay web page and the refund flow. Activities
 * that a row starts are built by the test itself from the intent the row recorded. The refund test
 * depends on order: the first refund has no card on file and goes through the card page, and that
 * page's successful result lets the second refund go straight through.
 */
package com.zenvetia.jixiang.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.velvalix.edu.R
import dialog.ConfirmDialog
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import testing.MineScreens
import testing.MineScreens.awaitStarted
import testing.MineScreens.awaitWebPage
import testing.MineScreens.row
import testing.MineScreens.text
import testing.MineScreens.until
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class PrepaymentJobsTest {

    @Before
    fun start() = MineScreens.setUp()

    /** The live-room page takes a deposit for each of [lives] (listed newest first). */
    private fun signInWithDeposits(mobile: String, vararg lives: String): List<String> {
        TestBackend.signIn(mobile)
        // Returns the deposit numbers the server assigned, in the same order as the lives given,
        // so callers can destructure the first one or two.
        return lives.map { BackendServer.placeDeposit(mobile, it) }
    }

    /**
     * Opens the list activity and hands back the activity and its R.id.rv_list RecyclerView as a
     * pair, which the tests destructure; rows is the row count passed to the helper.
     */
    private fun openList(rows: Int) = MineScreens.openList(MyPrepaymentListActivity::class.java, R.id.rv_list, rows)

    /**
     * Reads the text of the TextView with the given id inside the row bound at that position.
     */
    private fun cell(list: RecyclerView, position: Int, id: Int) = row<TextView>(list, position, id).text.toString()

    @Test
    fun listPagesTwentyAtATimeAndEndsAtTheTotal() {
        // Twenty-five deposits, with L7002 placed last; because the list is newest first, L7002
        // becomes row 0, and the first page of 20 holds it plus 19 L7001 deposits.
        signInWithDeposits("13800090001", *Array(24) { "L7001" }, "L7002")
        val (activity, list) = openList(20)
        assertEquals("预留名额订金", cell(list, 0, R.id.product_name_text_view)) // L7002 has no item name
        assertEquals("书法直播课预留名额", cell(list, 1, R.id.product_name_text_view))
        assertEquals("待支付", cell(list, 1, R.id.tv_prepayment_status))

        // Pages on until the list holds all 25; at twenty a page that means one more page of 5.
        MineScreens.loadToTheEnd(activity, list, 25)
    }

    @Test
    fun rowOpensDepositDetail() {
        // Destructuring keeps only the first deposit number.
        val (no) = signInWithDeposits("13800090002", "L7001")
        val (_, list) = openList(1)
        // The result is unused; the call only makes sure row 0 and its pay button are present
        // before the whole item view is clicked.
        row<View>(list, 0, R.id.tv_pay)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The click only records an intent, so the detail activity is built from that intent with
        // the extras the list passed.
        val detail = Robolectric.buildActivity(MyPrepaymentDetailActivity::class.java, awaitStarted()).setup().get()
        assertEquals(no, detail.prepaymentNo)
        // Detail fields fill in after a request, so the test polls for the pay state before
        // reading the others.
        until("detail") { detail.text(R.id.tv_pay_state) == "待支付" }
        assertEquals("书法直播课预留名额", detail.text(R.id.tv_product_name))
        assertEquals("9.9", detail.text(R.id.tv_prepayment_number))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.iv_course_image).visibility)
    }

    @Test
    fun payOpensTheDepositPage() {
        val (no) = signInWithDeposits("13800090003", "L7001")
        row<View>(openList(1).second, 0, R.id.tv_pay).performClick()
        // The pay button opens a web page whose URL ends with the deposit number in the depositNo
        // query.
        assertTrue(awaitWebPage().first.endsWith("h5/deposit?depositNo=$no"))
    }

    @Test
    fun refundAsksForTheCardFirstThenRefundsStraightAway() {
        // Both deposits are for the same live room; newest first puts second at row 0 and first at
        // row 1, which is why refunding row 1 carries first's number.
        val (first, second) = signInWithDeposits("13800090004", "L7001", "L7001")
        BackendServer.markDepositPaid(first)
        BackendServer.markDepositPaid(second)
        val (activity, list) = openList(2)

        // No card on file: confirm, then the bank-card page opens for a result.
        refund(list, 1)
        val intent = awaitStarted()
        assertEquals(first, intent.getStringExtra("depositNo"))
        val card = Robolectric.buildActivity(MyRefundPrepaymentActivity::class.java, intent).setup().get()
        fill(card, "张三", "招商银行", "6225 8812 3456 7890", "深圳分行")
        card.findViewById<View>(R.id.tv_submit).performClick()
        until("card accepted") { card.isFinishing }
        // The card page finishes with result code 2, and the next step hands that code to the list
        // by hand, since separately built activities do not pass results to each other.
        assertEquals(2, shadowOf(card).resultCode)
        shadowOf(activity).receiveResult(intent, 2, null)
        until("row refreshed") { cell(list, 1, R.id.tv_prepayment_status) == "退款中" }

        // The card is on file now: the refund goes through and the row is redrawn.
        refund(list, 0)
        // With a card stored, confirming goes straight to the server and no card page is started.
        until("row refreshed") { cell(list, 0, R.id.tv_prepayment_status) == "退款中" }
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast())
        // A row that is being refunded hides its refund button.
        assertEquals(View.GONE, row<View>(list, 0, R.id.tv_refund).visibility)
    }

    /**
     * Taps the row's refund button and confirms; checking the message first makes sure the
     * confirmed dialog is the refund one.
     */
    private fun refund(list: RecyclerView, position: Int) {
        row<View>(list, position, R.id.tv_refund).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("确认要申请退款吗", dialog.getMessageView().text.toString())
        dialog.findViewById<View>(R.id.dialog_confirm).performClick()
    }

    /** Fills the card page, picking the bank from the server's list unless it is empty. */
    private fun fill(card: MyRefundPrepaymentActivity, name: String, bank: String, number: String, branch: String) {
        card.findViewById<TextView>(R.id.et_input_name).text = name
        card.findViewById<TextView>(R.id.et_input_bank_number).text = number
        card.findViewById<TextView>(R.id.et_input_bank_deposit).text = branch
        // An empty bank skips the picker, so submitting finds no bank chosen.
        if (bank.isEmpty()) return
        card.findViewById<View>(R.id.tv_input_bank_name).performClick()
        // The bank names come from the server, so the picker only shows after that request
        // returns.
        until("bank names") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Finds the bank by matching adapter items; first() throws if the server list lacks it,
        // which fails the test.
        val index = (0 until picker.listView.count).first { picker.listView.adapter.getItem(it) == bank }
        picker.listView.performItemClick(picker.listView.getChildAt(index), index, index.toLong())
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The chosen name reaches the card page only after the positive button is pressed.
        until("$bank picked") { card.findViewById<TextView>(R.id.tv_input_bank_name).text.toString() == bank }
    }

    @Test
    fun cardPageChecksEachField() {
        val (no) = signInWithDeposits("13800090005", "L7001")
        BackendServer.markDepositPaid(no)
        val fields = listOf("张三", "中国银行", "6217 0000 1111 2222", "北京分行")
        val warnings = listOf("请输入姓名", "请选择银行名称", "请输入银行卡号", "请输入开户行名称")
        // Each pass builds a fresh card page and blanks exactly one field, matching the warnings
        // by index; for example, empty = 1 blanks the bank, so the picker is skipped and the toast
        // must be the select-bank warning.
        for (empty in fields.indices) {
            val card = Robolectric.buildActivity(MyRefundPrepaymentActivity::class.java, Intent().putExtra("depositNo", no)).setup().get()
            val v = fields.mapIndexed { i, f -> if (i == empty) "" else f }
            fill(card, v[0], v[1], v[2], v[3])
            card.findViewById<View>(R.id.tv_submit).performClick()
            assertEquals(warnings[empty], ShadowToast.getTextOfLatestToast())
            // A failed check leaves the page open.
            assertFalse(card.isFinishing)
        }
    }
}
