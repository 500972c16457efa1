/*
 * Holds one course's detail; every field except id is nullable with an empty or false default, and
 * only learnNum can change after construction.
 */
package com.zenvetia.jixiang.course.api

import androidx.annotation.Keep

@Keep
data class CourseDetailResponseBody(
    val isMember: Boolean? = false,
    val id: Number,
    val coverImage: String? = "",
    val name: String? = "",
    val itemNo: String? = "",
    val price: String? = "",
    val detailImage: String? = "",
    val teacherLink: String? = "",
    val mobile: String? = "",
    var learnNum: String? = ""
)
