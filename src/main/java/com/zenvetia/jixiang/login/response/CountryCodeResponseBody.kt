/*
 * One country entry: ISO code, Chinese name and country code, as shown on the dialog's wheel.
 */
package com.zenvetia.jixiang.login.response

import androidx.annotation.Keep

@Keep
data class CountryCodeResponseBody(
    val isoCode: String,
    val chineseName: String,
    val countryCode: String
)
