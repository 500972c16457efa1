/*
 * Order result: whether payment is needed, the order number, the method code and the nested
 * PayParam.
 */
package com.zenvetia.jixiang.course.api

import androidx.annotation.Keep

@Keep
data class PayOrderResponseBody(
    val needPay: Boolean,
    val actionType: String,
    val payMthodCode: String,
    val orderNumber: String,
    val payParam: PayParam
)
