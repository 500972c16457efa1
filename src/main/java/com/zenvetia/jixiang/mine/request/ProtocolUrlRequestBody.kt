/*
 * Request body with an order number, a protocol flag and the isSaas switch.
 */
package com.zenvetia.jixiang.mine.request

import androidx.annotation.Keep

@Keep
data class ProtocolUrlRequestBody(val orderNumber: String, val protocolFlag: Int, val isSaas: Boolean)
