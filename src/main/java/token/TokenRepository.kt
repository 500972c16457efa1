/*
 * Fetches the login token for H5 pages with a single GET that returns LiveData of a BaseResponse.
 */
package token

import androidx.lifecycle.LiveData
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.course.api.H5TokenResponseBody
import retrofit2.http.GET

/**
 * H5 页面登录 token。
 */
interface TokenRepository {

    @GET("user/h5/token")
    fun getH5Token(): LiveData<BaseResponse<H5TokenResponseBody>>
}
