/*
 * Registration result with a needPay flag, the action type, the payment method code and the
 * PayParam.
 */
package com.zenvetia.jixiang.member.api

import androidx.annotation.Keep

@Keep
data class RegisterMemberResponseBody(
    val needPay:Boolean,
    val actionType:String,
    val payMthodCode:String,
    val payParam:PayParam
)
