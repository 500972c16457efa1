/*
 * Binds each Order to an order_item row, showing the cover, title, status, currency symbol and
 * amount. Because rows are recycled, convert first writes defaults: the pay button is hidden, the
 * label is 实付： and paidAmount is shown. The UNPAID branch then overrides all three, and
 * orderStatus otherwise only picks the badge drawable and text colour. The ll_other_state
 * container is hidden only when appealFlag and invoiceFlag are false and protocolFlag is 2.
 */
package mine.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvalix.edu.R
import com.zenvetia.jixiang.mine.response.Order

/**
 * 订单列表适配器
 */
class OrderListAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.order_item) {
  override fun convert(holder: BaseViewHolder, item: Order) {
    // 商品图标
    val imageView = holder.getView<ImageView>(R.id.cover_image)
    // Glide loads asynchronously, and into() replaces any request still pending on this recycled
    // ImageView.
    Glide.with(context).load(item.coverImage).into(imageView)
    // 商品名称
    holder.setText(R.id.product_name_text_view, item.itemTitle)
    // 订单状态
    holder.setText(R.id.order_status_text_view, item.orderStatusDesc)
    // This is the default for every status; only the UNPAID branch below shows the pay button
    // again.
    holder.setGone(R.id.action_pay, true)
    // 其他状态
    holder.setGone(
      R.id.ll_other_state,
      !item.appealFlag && !item.invoiceFlag && item.protocolFlag == 2
    )
    holder.setText(R.id.amount_title_text_view, "实付：")
    holder.setText(R.id.tv_currency_symbol, item.currencySymbol)
    // paidAmount is shown as it is, with no formatting; UNPAID replaces it with unpaidAmount.
    holder.setText(R.id.order_amount_text_view, item.paidAmount)
    // 待支付
    if ("UNPAID" == item.orderStatus) {
      holder.setBackgroundResource(R.id.order_status_text_view, R.drawable.order_unpaid_bg)
      holder.setTextColor(R.id.order_status_text_view, context.resources.getColor(R.color.order_unpaid_bg))
      holder.setText(R.id.amount_title_text_view, "应付：")
      holder.setGone(R.id.action_pay, false)
      holder.setText(R.id.order_amount_text_view, item.unpaidAmount)
    } else if ("PAID" == item.orderStatus || "SIGNED" == item.orderStatus || "COMPLETE" == item.orderStatus) {
      // PAID, SIGNED and COMPLETE share the paid badge and keep the defaults set above.
      holder.setBackgroundResource(R.id.order_status_text_view, R.drawable.order_paid_bg)
      holder.setTextColor(R.id.order_status_text_view, context.resources.getColor(R.color.order_paid_bg))
    } else if ("CANCELED" == item.orderStatus || "EXPIRED" == item.orderStatus || "FREEZED" == item.orderStatus) {
      holder.setBackgroundResource(R.id.order_status_text_view, R.drawable.order_terminated_bg)
      holder.setTextColor(
        R.id.order_status_text_view,
        context.resources.getColor(R.color.order_refund_failed_bg)
      )

    } else if ("REVOKED" == item.orderStatus || "STUCHANGED" == item.orderStatus || "REPEALED" == item.orderStatus) {
      holder.setBackgroundResource(R.id.order_status_text_view, R.drawable.order_cancel_bg)
      holder.setTextColor(R.id.order_status_text_view, context.resources.getColor(R.color.order_cancel_bg))
    } else if ("PRODCHANGED" == item.orderStatus || "DELIVERED" == item.orderStatus) {
      holder.setBackgroundResource(R.id.order_status_text_view, R.drawable.order_shipped_bg)
      holder.setTextColor(R.id.order_status_text_view, context.resources.getColor(R.color.order_occupied_bg))
    } else if ("UNDELIVER" == item.orderStatus) {
      // UNDELIVER reuses the unpaid badge and colour but, unlike UNPAID, keeps the 实付： label,
      // paidAmount and the hidden pay button.
      holder.setBackgroundResource(R.id.order_status_text_view, R.drawable.order_unpaid_bg)
      holder.setTextColor(R.id.order_status_text_view, context.resources.getColor(R.color.order_unpaid_bg))
    }
    // 订单申诉
    holder.setGone(R.id.tv_appeal, !item.appealFlag)
    // 申请发票
    holder.setGone(R.id.tv_invoice, !item.invoiceFlag)
    // 签署协议
    when (item.protocolFlag) {
      // protocolFlag 0 shows only tv_sign_agreement, 1 shows only tv_show_agreement, and any other
      // value hides both; with 2 and both flags false, the whole ll_other_state container is
      // hidden as well.
      0 -> {
        holder.setGone(R.id.tv_sign_agreement, false)
        holder.setGone(R.id.tv_show_agreement, true)
      }
      1 -> {
        holder.setGone(R.id.tv_show_agreement, false)
        holder.setGone(R.id.tv_sign_agreement, true)
      }
      else -> {
        holder.setGone(R.id.tv_sign_agreement, true)
        holder.setGone(R.id.tv_show_agreement, true)
      }
    }
  }
}
