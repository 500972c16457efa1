/*
 * State change request for a deposit, with the target state defaulting to REFUNDING.
 */
package com.zenvetia.jixiang.mine.request

import androidx.annotation.Keep

@Keep
data class PrepaymentStateRequestBody(
    val depositNo: String,
    val isSaas: Boolean,
    val depositState: String = "REFUNDING"
)
