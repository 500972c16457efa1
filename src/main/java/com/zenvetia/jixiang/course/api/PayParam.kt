/*
 * Payment parameters kept as plain strings, including ids, nonce, timestamp, package and
 * signature.
 */
package com.zenvetia.jixiang.course.api

import androidx.annotation.Keep

@Keep
data class PayParam(
    val packageStr: String,
    val appId: String,
    val sign: String,
    val partnerid: String,
    val prepayid: String,
    val noncestr: String,
    val timestamp: String
)
