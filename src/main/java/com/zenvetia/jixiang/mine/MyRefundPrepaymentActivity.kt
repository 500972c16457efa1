/*
 * Collects bank details for refunding a deposit and submits them through PrepaymentRepository.
 * Tapping the bank-name field fetches the names from the server and lets the user pick one in a
 * single-choice dialog, while the other three fields are typed. Submit checks the fields in screen
 * order and stops at the first blank one with a toast. Otherwise it sends depositNo with the
 * untrimmed texts. Both calls are observed with this activity as owner, and only a successful
 * submit sets result code 2 and closes the page.
 */
package com.zenvetia.jixiang.mine

import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import repository.PrepaymentRepository
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.mine.request.PrepaymentBankInfoRequestBody
import network.ServiceFactory
import app.util.AppConfig
import toast.ToastUtil

class MyRefundPrepaymentActivity : BaseTitleActivity() {

    /**
     * Filled from the route key depositNo by MyRefundPrepaymentActivity__TheRouter__Autowired;
     * whatever it holds when submit is tapped goes into the request, including the empty default.
     */
    @JvmField
    var depositNo: String = ""

    /**
     * Built when the activity is constructed, using the base URL that AppConfig returns at that
     * moment.
     */
    @JvmField
    var prepaymentService: PrepaymentRepository =
        ServiceFactory.create(PrepaymentRepository::class.java, AppConfig.baseUrl())

    override fun getPageTitle(): String {
        return "退款信息"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_refund_prepayment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val etInputName = findViewById<TextView>(R.id.et_input_name)
        val tvInputBankName = findViewById<TextView>(R.id.tv_input_bank_name)
        val etInputBankNumber = findViewById<TextView>(R.id.et_input_bank_number)
        val etInputBankDeposit = findViewById<TextView>(R.id.et_input_bank_deposit)
        val tvSubmit = findViewById<TextView>(R.id.tv_submit)

        // Each tap fetches the list again and builds a new dialog; a failed response, null data or
        // an empty list leaves the field unchanged and shows no message.
        tvInputBankName.setOnClickListener {
            prepaymentService.getBankNames().observe(this) {
                if (it.isSuccess) {
                    val list: List<String> = it.data ?: return@observe
                    if (list.isEmpty()) {
                        return@observe
                    }

                    var itemWhich = 0//当前选中的是哪一个，默认为0
                    var dialog: AlertDialog? = null//单选框dialog，下面的点击事件会需要使用到

                    val listItems: Array<String> =
                        list.toTypedArray()//列表数据

                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("选择银行名称")//弹窗标题
                    // Index 0 is preselected to match the start value of itemWhich, so confirming
                    // without touching the list picks the first name; the confirm handler reads
                    // that name from the response data by index.
                    builder.setSingleChoiceItems(listItems, 0) { _, which ->
                        //设置单选按钮数据，也就是列表数据，
                        //其中which就是点击的哪一项
                        itemWhich = which//每次点击赋值给变量
                    }
                    //确定按钮
                    builder.setPositiveButton("确定") { _, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            //这时候那一项被选中就用itemWhich
                            tvInputBankName.text = it.data?.get(itemWhich)
                        }
                        dialog?.dismiss()
                    }
                    //取消按钮
                    builder.setNegativeButton("取消") { _, _ ->
                        dialog?.dismiss()

                    }
                    // Assigned before show() so the button handlers, which can only fire after it,
                    // dismiss a non-null dialog.
                    dialog = builder.create()
                    dialog.show()
                    // The dialog's buttons exist only after show(), so the recolouring has to
                    // follow it.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(resources.getColor(R.color.FF3484FE))
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(resources.getColor(R.color.FF333333))
                }

            }

        }

        //提交
        tvSubmit.setOnClickListener {

            // isNullOrEmpty catches null text and the trim check rejects whitespace-only input
            // such as "  "; the first failing field shows its toast and ends the click.
            if (etInputName.text.isNullOrEmpty() || etInputName.text.trim().isEmpty()) {
                ToastUtil.show("请输入姓名")
                return@setOnClickListener
            }
            if (tvInputBankName.text.isNullOrEmpty() || tvInputBankName.text.trim().isEmpty()) {
                ToastUtil.show("请选择银行名称")
                return@setOnClickListener
            }
            if (etInputBankNumber.text.isNullOrEmpty() || etInputBankNumber.text.trim().isEmpty()) {
                ToastUtil.show("请输入银行卡号")
                return@setOnClickListener
            }
            if (etInputBankDeposit.text.isNullOrEmpty() || etInputBankDeposit.text.trim().isEmpty()) {
                ToastUtil.show("请输入开户行名称")
                return@setOnClickListener
            }

            //校验成功，发接口
            val body = PrepaymentBankInfoRequestBody(
                this.depositNo,
                etInputName.text.toString(),
                tvInputBankName.text.toString(),
                etInputBankNumber.text.toString(),
                etInputBankDeposit.text.toString()
            )
            // Only success is handled: on failure no message is shown and the form stays open for
            // another submit.
            prepaymentService.submitBankInfo(body).observe(this) {
                if (it.isSuccess) {
                    // 提交成功
                    ToastUtil.show("申请成功")
                    // The calling screen receives result code 2 only on this success path.
                    setResult(2)
                    finish()
                }

            }
        }

    }
}
