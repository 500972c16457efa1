/*
 * Sends the chosen SKU ids as a list of longs.
 */
package com.zenvetia.jixiang.login.request

import androidx.annotation.Keep

@Keep
data class SkuRequestBody(
    val skuList: List<Long>
)
