/*
 * Carries the privacy agreement and user agreement URLs from a response body.
 */
package com.zenvetia.jixiang.user.response

import androidx.annotation.Keep

@Keep
data class AgreementInfoResponseBody(val privacyAgreementUrl: String,val userAgreementUrl:String)
