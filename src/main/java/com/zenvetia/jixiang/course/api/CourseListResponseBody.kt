/*
 * Groups one category's courses with its id, name and the member flag.
 */
package com.zenvetia.jixiang.course.api

import androidx.annotation.Keep

@Keep
data class CourseListResponseBody(
    val isMember: Boolean,
    val categoryId: Int,
    val categoryName: String,
    val courseList: List<CourseItem>
)
