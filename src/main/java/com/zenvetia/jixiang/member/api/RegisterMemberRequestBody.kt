/*
 * Request body that names the membership item to register by its item number.
 */
package com.zenvetia.jixiang.member.api

import androidx.annotation.Keep

@Keep
data class RegisterMemberRequestBody(
    val itemNo: String
)
