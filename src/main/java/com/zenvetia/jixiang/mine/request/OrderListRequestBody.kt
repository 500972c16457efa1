/*
 * Paging parameters for an order list request: page number and size.
 */
package com.zenvetia.jixiang.mine.request

import androidx.annotation.Keep

@Keep
data class OrderListRequestBody(val pageNum: Number, val pageSize: Number)
