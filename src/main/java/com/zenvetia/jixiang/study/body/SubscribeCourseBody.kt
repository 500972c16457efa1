/*
 * Only ops, which defaults to 1, takes part in equals and copy, while os and deviceType are always
 * 1.
 */
package com.zenvetia.jixiang.study.body

import androidx.annotation.Keep

@Keep
data class SubscribeCourseBody(
    val ops: Int = 1
) {
    val os = 1

    val deviceType = 1
}
