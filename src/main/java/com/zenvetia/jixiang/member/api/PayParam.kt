/*
 * Payment parameters, namely package, app id, signature, partner id, prepay id, nonce and
 * timestamp, all as non-null strings.
 */
package com.zenvetia.jixiang.member.api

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
