/*
 * Request body carrying the single order number to pay for.
 */
package com.zenvetia.jixiang.mine.request

import androidx.annotation.Keep

@Keep
data class PayByOrderNumberRequestBody(val orderNumber: String)
