/*
 * Carries the subscription state code returned for a course.
 */
package com.zenvetia.jixiang.study.response

import androidx.annotation.Keep

@Keep
data class SubscribeCourseStatResponse(
    val subscribeState: Int
)
