/*
 * Retrofit declarations for the sign-in flow: SMS code, country codes, login, interest SKUs and
 * basic profile data. Every call returns LiveData of a BaseResponse. Calls that carry no result
 * data use Unit as the payload type.
 */
package repository

import androidx.lifecycle.LiveData
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.login.request.AddBaseInfoRequestBody
import com.zenvetia.jixiang.login.request.LoginRequestBody
import com.zenvetia.jixiang.login.request.SkuRequestBody
import com.zenvetia.jixiang.login.request.VerificationCodeRequestBody
import com.zenvetia.jixiang.login.response.CountryCodeResponseBody
import com.zenvetia.jixiang.login.response.LoginResponseBody
import com.zenvetia.jixiang.login.response.SkuListResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 登录、验证码、兴趣 SKU 与基础信息接口。
 */
interface LoginRepository {

    /**
     * Asks the server to send an SMS verification code; only the response status and message
     * matter.
     */
    @POST("user/sms/send")
    fun sendVerificationCode(@Body body: VerificationCodeRequestBody): LiveData<BaseResponse<Unit>>

    /**
     * Returns the country dialing codes for the phone number input.
     */
    @GET("user/country/codes")
    fun getCountryCodes(): LiveData<BaseResponse<List<CountryCodeResponseBody>>>

    /**
     * Posts the login request and returns a LoginResponseBody.
     */
    @POST("user/login")
    fun login(@Body body: LoginRequestBody): LiveData<BaseResponse<LoginResponseBody>>

    /**
     * Returns the SKU choices in one SkuListResponseBody rather than a bare list.
     */
    @GET("user/sku/list")
    fun fetchSkuList(): LiveData<BaseResponse<SkuListResponseBody>>

    /**
     * Posts the SKUs the user selected; no data comes back.
     */
    @POST("user/sku/submit")
    fun submitSkus(@Body body: SkuRequestBody): LiveData<BaseResponse<Unit>>

    /**
     * Posts the user's basic profile information; no data comes back.
     */
    @POST("user/base/info")
    fun addBaseInfo(@Body body: AddBaseInfoRequestBody): LiveData<BaseResponse<Unit>>
}
