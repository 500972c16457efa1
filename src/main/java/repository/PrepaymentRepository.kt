/*
 * Retrofit declarations for prepayments: the paged list, a single prepayment's state and detail,
 * refunds, and bank data for payouts. Each call returns LiveData of a BaseResponse. State, detail
 * and refund all identify the prepayment with the same PrepaymentStateRequestBody.
 */
package repository

import androidx.lifecycle.LiveData
import com.zenvetia.jixiang.base.BaseListResponse
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.mine.request.PrepaymentBankInfoRequestBody
import com.zenvetia.jixiang.mine.request.PrepaymentListRequestBody
import com.zenvetia.jixiang.mine.request.PrepaymentStateRequestBody
import com.zenvetia.jixiang.mine.response.PrepaymentDetailResponseBody
import com.zenvetia.jixiang.mine.response.PrepaymentResponseBody
import com.zenvetia.jixiang.mine.response.RefundPrepaymentResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 订金（预付款）相关接口。
 */
interface PrepaymentRepository {
    /**
     * The list is wrapped in two layers, a BaseListResponse inside the BaseResponse, so callers
     * unwrap twice to reach the items.
     */
    @POST("prepayment/list")
    fun getPrepaymentList(@Body body: PrepaymentListRequestBody): LiveData<BaseResponse<BaseListResponse<List<PrepaymentResponseBody>>>>

    /**
     * Returns the current state as the same PrepaymentResponseBody type that the list items use.
     */
    @POST("prepayment/state")
    fun getPrepaymentState(@Body body: PrepaymentStateRequestBody): LiveData<BaseResponse<PrepaymentResponseBody>>

    /**
     * Uses the same request body as the state call but returns the fuller
     * PrepaymentDetailResponseBody.
     */
    @POST("prepayment/detail")
    fun queryPrepaymentDetail(@Body body: PrepaymentStateRequestBody): LiveData<BaseResponse<PrepaymentDetailResponseBody>>

    /**
     * Requests a refund for the prepayment identified by the body and returns the refund result.
     */
    @POST("prepayment/refund")
    fun refundPrepayment(@Body body: PrepaymentStateRequestBody): LiveData<BaseResponse<RefundPrepaymentResponseBody>>

    /**
     * Returns bank names as plain strings.
     */
    @GET("prepayment/bank_names")
    fun getBankNames(): LiveData<BaseResponse<List<String>>>

    /**
     * The payload is typed Any, so callers get no typed result beyond code and message.
     */
    @POST("prepayment/bank_info")
    fun submitBankInfo(@Body body: PrepaymentBankInfoRequestBody): LiveData<BaseResponse<Any>>
}
