/*
 * Carries the user's sex code and birth-date string for a base-info request.
 */
package com.zenvetia.jixiang.login.request

import androidx.annotation.Keep

@Keep
data class AddBaseInfoRequestBody(
    val sex: Int,
    val birthDay: String
)
