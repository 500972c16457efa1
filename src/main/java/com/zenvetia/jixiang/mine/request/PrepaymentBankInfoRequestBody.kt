/*
 * Bank details submitted to refund a deposit.
 */
package com.zenvetia.jixiang.mine.request

import androidx.annotation.Keep

@Keep
data class PrepaymentBankInfoRequestBody(
    val depositNo: String,
    val studentName: String,
    val bankName: String,
    val creditCardNo: String,
    val depositBankName: String
) {
    /**
     * Declared in the class body, so equals, copy and toString ignore it.
     */
    var mobile: String? = null
}
