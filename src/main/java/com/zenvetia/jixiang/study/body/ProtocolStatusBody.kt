/*
 * Wraps a single order number string in a @Keep data class.
 */
package com.zenvetia.jixiang.study.body

import androidx.annotation.Keep

@Keep
data class ProtocolStatusBody(
    val orderNumber: String
)
