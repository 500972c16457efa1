/*
 * Retrofit declarations for the course-selection page: the course list, and one course's detail
 * looked up by courseId.
 */
package viewmodel

import androidx.lifecycle.LiveData
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.course.api.CourseDetailResponseBody
import com.zenvetia.jixiang.course.api.CourseListResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 选课页接口：分类课程列表与课程详情。
 */
interface CourseViewModel {

    /**
     * Takes no parameters and returns every course as CourseListResponseBody items.
     */
    @GET("shop/course/list")
    fun getCourseList(): LiveData<BaseResponse<List<CourseListResponseBody>>>

    /**
     * courseId is sent as a query parameter, so course 8 requests shop/course/detail?courseId=8.
     */
    @GET("shop/course/detail")
    fun getCourseDetail(@Query("courseId") courseId: String): LiveData<BaseResponse<CourseDetailResponseBody>>
}
