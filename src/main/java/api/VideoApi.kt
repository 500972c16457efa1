package api

import androidx.annotation.Keep
import com.zenvetia.jixiang.base.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * VOD endpoints. Unlike the course API, code 1 means success here.
 */
interface VideoApi {

    /**
     * Turns a lesson's play-token payload into the VOD download parameters.
     */
    @GET("video/downloadConfig")
    suspend fun getDownloadConfig(@Query("payload") payload: String): BaseResponse<VideoDownloadConfig>
}

@Keep
data class VideoDownloadConfig(
    val appId: String,
    val fileId: String,
    val psign: String
)
