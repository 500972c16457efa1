/*
 * Shows the detail of one prepayment. In onCreate it builds a single request from prepaymentNo and
 * mIsSaas and asks the repository for that record. It observes the result with the activity as
 * lifecycle owner and, on a successful response with data, fills the state, product name, amount
 * and optional image views. Both fields are public JVM fields read only in onCreate, so they must
 * be assigned before it runs; otherwise the defaults "" and false are sent.
 */
package com.zenvetia.jixiang.mine

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.mine.request.PrepaymentStateRequestBody
import com.zenvetia.jixiang.mine.response.PrepaymentDetailResponseBody
import app.util.AppConfig
import network.ServiceFactory
import repository.PrepaymentRepository

class MyPrepaymentDetailActivity : BaseTitleActivity() {

    private val tag = MyPrepaymentDetailActivity::class.simpleName
    @JvmField
    var prepaymentNo = ""

    @JvmField
    var mIsSaas = false

    /**
     * Created when the activity instance is constructed, targeting AppConfig.baseUrl().
     */
    private var prepaymentRepository: PrepaymentRepository =
        ServiceFactory.create(PrepaymentRepository::class.java, AppConfig.baseUrl())

    override fun getLayoutId(): Int {
        return R.layout.activity_my_prepayment_detail
    }

    override fun getPageTitle(): String {
        return "订金详情"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewCenter: View = findViewById(R.id.view_center)
        val tvPayState: TextView = findViewById(R.id.tv_pay_state)
        val tvProductName: TextView = findViewById(R.id.tv_product_name)
        val ivCourseImage: ImageView = findViewById(R.id.iv_course_image)
        val tvPrepaymentNumber: TextView = findViewById(R.id.tv_prepayment_number)

        // The observer runs for each emitted response while the activity is at least started. A
        // failed response or null data leaves every view as the layout defines it.
        prepaymentRepository.queryPrepaymentDetail(PrepaymentStateRequestBody(prepaymentNo, mIsSaas)).observe(this, Observer<BaseResponse<PrepaymentDetailResponseBody>> { resp ->
            val data = resp.data
            if (resp.isSuccess && data != null) {
                tvPayState.text = data.depositStateDesc
                // An empty or null itemName keeps the layout's existing text rather than clearing
                // it.
                if (!TextUtils.isEmpty(data.itemName)) {
                    tvProductName.text = data.itemName
                }

                tvPrepaymentNumber.text = data.depositAmount

                // The course image and its divider are only shown when a picture URL is present
                if (!TextUtils.isEmpty(data.mainPicUrl)) {
                    viewCenter.visibility = View.VISIBLE
                    ivCourseImage.visibility = View.VISIBLE

                    // Glide is scoped to this activity, so the load is cancelled when the activity
                    // is destroyed.
                    Glide.with(this).load(data.mainPicUrl).into(ivCourseImage)
                }
            }
        })
    }
}
