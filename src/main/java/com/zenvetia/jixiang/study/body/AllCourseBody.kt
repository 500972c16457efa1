/*
 * Holds a course id and a course type, both as strings, and @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.zenvetia.jixiang.study.body

import androidx.annotation.Keep

@Keep
data class AllCourseBody(
    val courseId: String,
    val courseType: String,
)
