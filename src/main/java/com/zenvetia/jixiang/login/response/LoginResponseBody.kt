/*
 * Login result carrying the client id and token, plus flags for SKU, sex and birthday.
 */
package com.zenvetia.jixiang.login.response

import androidx.annotation.Keep

@Keep
data class LoginResponseBody(
    val clientId: String,
    val token: String,
    val skuFlag: Boolean,
    val sexFlag: Boolean,
    val birthDayFlag: Boolean
)
