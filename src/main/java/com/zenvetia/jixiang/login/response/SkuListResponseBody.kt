/*
 * Wraps a list of SKUs, held as a mutable java.util.ArrayList.
 */
package com.zenvetia.jixiang.login.response

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class SkuListResponseBody(
    val skuList: ArrayList<Sku>
)
