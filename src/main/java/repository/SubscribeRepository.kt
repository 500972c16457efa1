/*
 * Retrofit declarations for the learn page: the course list and reading or changing the
 * subscription state. Each call returns LiveData of a BaseResponse.
 */
package repository

import androidx.lifecycle.LiveData
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.base.DeviceRequestBody
import com.zenvetia.jixiang.learn.api.CourseItem
import com.zenvetia.jixiang.learn.api.CourseListRequestBody
import com.zenvetia.jixiang.learn.api.SubscribeOperate
import com.zenvetia.jixiang.learn.api.SubscribeState
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 学习页课程列表与订阅状态接口。
 */
interface SubscribeRepository {

    /**
     * The filter travels as a CourseListRequestBody in the POST body, not in the query string.
     */
    @POST("course/list")
    fun getCourseList(@Body body: CourseListRequestBody): LiveData<BaseResponse<List<CourseItem>>>

    /**
     * The payload is nullable, so a user without a subscription state gets null data rather than
     * an error.
     */
    @POST("course/subscribe/state")
    fun getSubscribeState(@Body body: DeviceRequestBody): LiveData<BaseResponse<SubscribeState?>>

    /**
     * Posts a SubscribeOperate; the nullable Unit payload means only the status matters.
     */
    @POST("course/subscribe")
    fun operateSubscribe(@Body body: SubscribeOperate): LiveData<BaseResponse<Unit?>>
}
