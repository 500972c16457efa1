package api

import androidx.lifecycle.LiveData
import com.zenvetia.jixiang.base.BaseListResponse
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.course.api.PayOrderResponseBody
import com.zenvetia.jixiang.mine.request.OrderListRequestBody
import com.zenvetia.jixiang.mine.request.PayByOrderNumberRequestBody
import com.zenvetia.jixiang.mine.request.ProtocolUrlRequestBody
import com.zenvetia.jixiang.mine.response.Order
import com.zenvetia.jixiang.mine.response.OrderDetail
import com.zenvetia.jixiang.mine.response.ProtocolUrlResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 我的订单相关接口。
 */
interface OrderApi {
    @POST("order/list")
    fun orderList(@Body body: OrderListRequestBody): LiveData<BaseResponse<BaseListResponse<List<Order>>>>

    @GET("order/detail")
    fun getOrderDetail(@Query("orderNumber") orderNumber: String, @Query("isSaas") isSaas: Boolean): LiveData<BaseResponse<OrderDetail>>

    @POST("order/pay")
    fun payByOrderNumber(@Body body: PayByOrderNumberRequestBody): LiveData<BaseResponse<PayOrderResponseBody>>

    @POST("order/protocol_url")
    fun protocolUrl(@Body body: ProtocolUrlRequestBody): LiveData<BaseResponse<ProtocolUrlResponseBody>>

    /** data 为售后页面地址 */
    @GET("order/appeal")
    fun appeal(@Query("orderNumber") orderNumber: String, @Query("isSaas") isSaas: Boolean): LiveData<BaseResponse<String>>

    /** data 为发票页面地址 */
    @GET("order/invoice")
    fun invoice(@Query("orderNumber") orderNumber: String, @Query("isSaas") isSaas: Boolean): LiveData<BaseResponse<String>>
}
