/*
 * Pairs a mobile number with its nation code for a verification-code request.
 */
package com.zenvetia.jixiang.login.request

import androidx.annotation.Keep

@Keep
data class VerificationCodeRequestBody(
    val mobile: String,
    val nationCode: String
)
