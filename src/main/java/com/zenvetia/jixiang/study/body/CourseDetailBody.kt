/*
 * Holds a numeric course id and course type, and classId defaults to null when omitted.
 */
package com.zenvetia.jixiang.study.body

import androidx.annotation.Keep

@Keep
data class CourseDetailBody(
    val courseId: Long,
    val courseType: Int,
    val classId: Long? = null,
)
