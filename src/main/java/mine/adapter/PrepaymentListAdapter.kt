/*
 * Binds each PrepaymentResponseBody to an item_user_prepayment row. Convert resets the divider and
 * the pay and refund buttons to hidden, and sets the amount label to 实付：. Then depositState picks
 * the status badge drawable and text colour, and it may reveal one button together with the
 * divider.
 */
package mine.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvalix.edu.R
import com.zenvetia.jixiang.mine.response.PrepaymentResponseBody

/**
 * 预付订金列表适配器
 */
class PrepaymentListAdapter : BaseQuickAdapter<PrepaymentResponseBody, BaseViewHolder>(R.layout.item_user_prepayment) {
  @JvmField
  val tag = this::class.simpleName
  override fun convert(holder: BaseViewHolder, item: PrepaymentResponseBody) {
    // TextUtils.isEmpty is true for null and for an empty string, so both get the fixed fallback
    // name.
    if (!TextUtils.isEmpty(item.itemName)) {
      holder.setText(R.id.product_name_text_view, item.itemName)
    } else {
      holder.setText(R.id.product_name_text_view, "预留名额订金")
    }
    holder.setText(R.id.tv_prepayment_status, item.depositStateDesc)
    // These are hidden before the switch so that a recycled row that showed pay or refund does not
    // keep them for a state that has neither.
    holder.setGone(R.id.action_divider, true)
    holder.setGone(R.id.tv_pay, true)
    holder.setGone(R.id.tv_refund, true)
    holder.setText(R.id.amount_title_text_view, "实付：")
    // This is an exact, case-sensitive string match; a state not listed here gets none of the
    // badge calls below.
    when (item.depositState) {
      "UNPAID" -> {
        holder.setBackgroundResource(R.id.tv_prepayment_status, R.drawable.order_unpaid_bg)
        holder.setTextColor(R.id.tv_prepayment_status, context.resources.getColor(R.color.order_unpaid_bg))
        holder.setText(R.id.amount_title_text_view, "应付：")
        holder.setGone(R.id.action_divider, false)
        holder.setGone(R.id.tv_pay, false)
      }
      //退款中
      "REFUNDING" -> {
        // REFUNDING shares the UNPAID badge and colour but leaves both buttons hidden and the
        // label as 实付：.
        holder.setBackgroundResource(R.id.tv_prepayment_status, R.drawable.order_unpaid_bg)
        holder.setTextColor(R.id.tv_prepayment_status, context.resources.getColor(R.color.order_unpaid_bg))
      }
      //退款失败
      "REFUNDFAILED" -> {
        holder.setBackgroundResource(R.id.tv_prepayment_status, R.drawable.order_refund_failed_bg)
        holder.setTextColor(
          R.id.tv_prepayment_status,
          context.resources.getColor(R.color.order_refund_failed_bg)
        )
      }
      //已支付
      "PAID" -> {
        holder.setBackgroundResource(R.id.tv_prepayment_status, R.drawable.order_paid_bg)
        holder.setTextColor(R.id.tv_prepayment_status, context.resources.getColor(R.color.order_paid_bg))
        holder.setGone(R.id.action_divider, false)
        // PAID is the only state that offers refund, and it again pairs the button with the
        // divider.
        holder.setGone(R.id.tv_refund, false)
      }
      //已使用
      "USED" -> {
        holder.setBackgroundResource(R.id.tv_prepayment_status, R.drawable.order_paid_bg)
        holder.setTextColor(R.id.tv_prepayment_status, context.resources.getColor(R.color.order_paid_bg))
      }
      //退款已完成
      "REFUNDED" -> {
        holder.setBackgroundResource(R.id.tv_prepayment_status, R.drawable.order_cancel_bg)
        holder.setTextColor(R.id.tv_prepayment_status, context.resources.getColor(R.color.order_cancel_bg))
      }
      //已取消
      "CANCELED" -> {
        holder.setBackgroundResource(R.id.tv_prepayment_status, R.drawable.order_cancel_bg)
        holder.setTextColor(R.id.tv_prepayment_status, context.resources.getColor(R.color.order_cancel_bg))
      }
      "OCCUPIED" -> {
        holder.setBackgroundResource(R.id.tv_prepayment_status, R.drawable.order_occupied_bg)
        holder.setTextColor(
          R.id.tv_prepayment_status,
          context.resources.getColor(R.color.order_occupied_bg)
        )
      }
    }
    // The amount and symbol are set as given, with no formatting; the label beside them comes from
    // the reset or from the UNPAID branch.
    holder.setText(R.id.tv_prepayment_amount, item.depositAmount)
    holder.setText(R.id.tv_prepayment_symbol, item.currencySymbol)
  }
}
