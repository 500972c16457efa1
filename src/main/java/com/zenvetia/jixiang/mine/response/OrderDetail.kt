/*
 * Holds one order's detail fields, all non-null mutable strings with no defaults, so every field
 * must be given when it is constructed.
 */
package com.zenvetia.jixiang.mine.response

import androidx.annotation.Keep

@Keep
data class OrderDetail(
    var orderNumber: String,
    var itemTitle: String,
    var coverImage: String,
    var orderStatus: String,
    var orderStatusDesc: String,
    var paidAmount: String,
    var unpaidAmount: String,
    var createTime: String,
    var paymentDate: String,
    var name: String
)
