/*
 * Retrofit declarations for the membership plans and for signing up to one.
 */
package memberapi

import androidx.lifecycle.LiveData
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.member.api.MemberResponseBody
import com.zenvetia.jixiang.member.api.RegisterMemberRequestBody
import com.zenvetia.jixiang.member.api.RegisterMemberResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 会员套餐与开通（下单）接口。
 */
interface MemberApi {

    /**
     * Returns the plans, each as a MemberResponseBody.
     */
    @GET("member/list")
    fun getMemberList(): LiveData<BaseResponse<List<MemberResponseBody>>>

    /**
     * Sends the request body as JSON and returns the sign-up result.
     */
    @POST("member/register")
    fun registerMember(@Body body: RegisterMemberRequestBody): LiveData<BaseResponse<RegisterMemberResponseBody>>
}
