/*
 * Loads one order's details by order number and shows them in the detail layout. onCreate reads
 * the order_number and isSaas extras and asks orderService for an observable result. It observes
 * that result with the activity as lifecycle owner. Each successful emission loads the cover image
 * through Glide and fills the text views from the response data.
 */
package com.zenvetia.jixiang.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import api.OrderApi
import com.bumptech.glide.Glide
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseTitleActivity
import app.util.AppConfig
import network.ServiceFactory

class MyOrderDetailActivity : BaseTitleActivity() {
    private val logTag = MyOrderDetailActivity::class.simpleName

    override fun getPageTitle(): String {
        return "订单详情"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_order_detail
    }
    /**
     * The service is created when the activity is constructed, before onCreate, using whatever
     * AppConfig.baseUrl() gives then.
     */
    private var orderService: OrderApi =
        ServiceFactory.create(OrderApi::class.java, AppConfig.baseUrl())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this extra is missing, no request is made and the views keep their layout content.
        val orderNumber = intent.getStringExtra("order_number")
        // Defaults to false when the caller does not pass isSaas, and is sent to the service
        // together with the order number.
        val isSaas = intent.getBooleanExtra("isSaas", false)
        val coverImage = findViewById<ImageView>(R.id.cover_image)
        val productNameTextView = findViewById<TextView>(R.id.product_name_text_view)
        val orderAmountTextView = findViewById<TextView>(R.id.order_amount_text_view)
        val orderNumberView = findViewById<TextView>(R.id.order_number)
        val createTime = findViewById<TextView>(R.id.create_time)
        val paymentDate=findViewById<TextView>(R.id.payment_date)
        if (orderNumber != null) {
            val data = orderService.getOrderDetail(orderNumber,isSaas)
            // Using the activity as owner ties delivery to its lifecycle, so results stop being
            // delivered once it is destroyed.
            data.observe(this) { orderDetail ->
                if (orderDetail.isSuccess) {
                    // The load is tied to the application context rather than to this activity.
                    Glide.with(applicationContext).load(orderDetail.data?.coverImage)
                        .into(coverImage)
                    productNameTextView.text = orderDetail.data?.itemTitle
                    orderAmountTextView.text = orderDetail.data?.paidAmount
                    orderNumberView.text = orderDetail.data?.orderNumber
                    createTime.text = orderDetail.data?.createTime
                    paymentDate.text=orderDetail.data?.paymentDate
                }
            }
        }
    }

}
