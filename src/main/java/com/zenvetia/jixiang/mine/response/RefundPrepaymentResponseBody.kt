/*
 * Carries the one flag needCard for a prepayment refund response.
 */
package com.zenvetia.jixiang.mine.response

import androidx.annotation.Keep

@Keep
data class RefundPrepaymentResponseBody(val needCard: Boolean)
