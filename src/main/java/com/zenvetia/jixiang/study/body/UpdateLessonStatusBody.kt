/*
 * Holds a numeric course id, course type and tenant id, all required.
 */
package com.zenvetia.jixiang.study.body

import androidx.annotation.Keep

@Keep
data class UpdateLessonStatusBody(
    val courseId: Long,
    val courseType: Int,
    val tenantId: Long,
)
