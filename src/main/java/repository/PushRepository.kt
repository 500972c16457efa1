/*
 * Retrofit declarations for user-account, app-update, agreement and push-binding endpoints, plus
 * the analytics event upload. Each call returns LiveData of a BaseResponse. Calls without result
 * data use Unit as the payload type.
 */
package repository

import androidx.lifecycle.LiveData
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.update.request.ApkUpdateRequestBody
import com.zenvetia.jixiang.update.response.ApkUpdateResponseBody
import com.zenvetia.jixiang.user.request.RidBody
import com.zenvetia.jixiang.user.request.UserDeleteAccountRequestBody
import com.zenvetia.jixiang.user.request.UserUpdateInfoRequestBody
import com.zenvetia.jixiang.user.response.AgreementInfoResponseBody
import com.zenvetia.jixiang.user.response.ImgUploadResponse
import com.zenvetia.jixiang.user.response.UserInfoResponseBody
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 用户、版本、协议与推送绑定接口。
 */
interface PushRepository {

    /**
     * Posts the app's version details and returns an ApkUpdateResponseBody.
     */
    @POST("app/version/check")
    fun checkApkUpdate(@Body body: ApkUpdateRequestBody): LiveData<BaseResponse<ApkUpdateResponseBody>>

    /**
     * Fetches the signed-in user's profile.
     */
    @GET("user/info")
    fun getUserInfo(): LiveData<BaseResponse<UserInfoResponseBody>>

    /**
     * Deleting the account and logging out both post a UserDeleteAccountRequestBody.
     */
    @POST("user/account/delete")
    fun deleteAccount(@Body body: UserDeleteAccountRequestBody): LiveData<BaseResponse<Unit>>

    @POST("user/logout")
    fun logout(@Body body: UserDeleteAccountRequestBody): LiveData<BaseResponse<Unit>>

    /**
     * Posts changed profile fields; no data comes back.
     */
    @POST("user/info/update")
    fun updateUserInfo(@Body body: UserUpdateInfoRequestBody): LiveData<BaseResponse<Unit>>

    /**
     * Multipart upload: the caller builds the file part, and the response describes the uploaded
     * image.
     */
    @Multipart
    @POST("user/avatar/upload")
    fun uploadImage(@Part file: MultipartBody.Part): LiveData<BaseResponse<ImgUploadResponse>>

    /**
     * Fetches the agreement information.
     */
    @GET("app/agreement")
    fun getAgreementInfo(): LiveData<BaseResponse<AgreementInfoResponseBody>>

    /**
     * Sends the push registration id wrapped in a RidBody so the server ties it to the user.
     */
    @POST("push/rid/bind")
    fun bindRegId(@Body body: RidBody): LiveData<BaseResponse<Unit>>

    /** 埋点：body 为 SlogData 的 JSON。 */
    @POST("log/event")
    fun reportEvent(@Body body: RequestBody): LiveData<BaseResponse<Unit>>
}
