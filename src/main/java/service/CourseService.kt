/*
 * Retrofit declarations for the study page. They cover course detail, lessons grouped by module,
 * subscription state, play tokens, the questionnaire, payment and the protocol status of an order.
 * Each call returns LiveData of a BaseResponse. Two calls share paths with SubscribeRepository but
 * parse the response into different types.
 */
package service

import androidx.lifecycle.LiveData
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.base.DeviceRequestBody
import com.zenvetia.jixiang.course.api.PayOrderRequestBody
import com.zenvetia.jixiang.course.api.PayOrderResponseBody
import com.zenvetia.jixiang.study.body.AllCourseBody
import com.zenvetia.jixiang.study.body.CourseDetailBody
import com.zenvetia.jixiang.study.body.CourseQuestionnaireBody
import com.zenvetia.jixiang.study.body.SubscribeCourseBody
import com.zenvetia.jixiang.study.response.AllCourseResponse
import com.zenvetia.jixiang.study.response.CourseDetailResponse
import com.zenvetia.jixiang.study.response.CourseQuestionnaireResponse
import com.zenvetia.jixiang.study.response.ModuleAllCourseResponse
import com.zenvetia.jixiang.study.response.PlayTokenResponse
import com.zenvetia.jixiang.study.response.ProtocolStatusResponse
import com.zenvetia.jixiang.study.response.SubscribeCourseStatResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Course and lesson endpoints of the study page.
 */
interface CourseService {

    /**
     * Posts a CourseDetailBody and returns the course's CourseDetailResponse.
     */
    @POST("course/detail")
    fun getCourseDetail(@Body body: CourseDetailBody): LiveData<BaseResponse<CourseDetailResponse>>

    /**
     * Returns a list of ModuleAllCourseResponse, each one parameterized with the AllCourseResponse
     * item type.
     */
    @POST("course/lessons")
    fun getAllCourses(@Body body: AllCourseBody): LiveData<BaseResponse<List<ModuleAllCourseResponse<AllCourseResponse>>>>

    /**
     * Same path as SubscribeRepository.getSubscribeState, but parsed into a non-null
     * SubscribeCourseStatResponse.
     */
    @POST("course/subscribe/state")
    fun getSubscribeStat(@Body body: DeviceRequestBody): LiveData<BaseResponse<SubscribeCourseStatResponse>>

    /**
     * Same path as SubscribeRepository.operateSubscribe. The payload is typed Any, so only code
     * and message are used.
     */
    @POST("course/subscribe")
    fun subscribeCourse(@Body body: SubscribeCourseBody): LiveData<BaseResponse<Any>>

    /**
     * lessonId goes into the query string, so lesson 12 requests lesson/playToken?lessonId=12.
     */
    @GET("lesson/playToken")
    fun getPlayToken(@Query("lessonId") lessonId: String): LiveData<BaseResponse<PlayTokenResponse>>

    /**
     * Posts a CourseQuestionnaireBody and returns the questionnaire data.
     */
    @POST("course/questionnaire")
    fun getQuestionnaire(@Body body: CourseQuestionnaireBody): LiveData<BaseResponse<CourseQuestionnaireResponse>>

    /**
     * Posts the order request and returns the payment data as a PayOrderResponseBody.
     */
    @POST("course/pay")
    fun payOrder(@Body body: PayOrderRequestBody): LiveData<BaseResponse<PayOrderResponseBody>>

    /**
     * Looks up the status by order number, which is passed as the orderNumber query parameter.
     */
    @GET("course/protocolStatus")
    fun getProtocolStatus(@Query("orderNumber") orderNumber: String): LiveData<BaseResponse<ProtocolStatusResponse>>
}
