/*
 * Holds one order's fields as mutable strings, flags and an Int; only orderNumber is nullable, and
 * only orderNumber and protocolFlag have defaults.
 */
package com.zenvetia.jixiang.mine.response

import androidx.annotation.Keep

@Keep
data class Order(
    var orderNumber: String? = "",
    var itemTitle: String,
    var coverImage: String,
    var orderStatus: String,
    var orderStatusDesc: String,
    var paidAmount: String,
    var unpaidAmount: String,
    var createTime: String,
    var paymentDate: String,
    var payUrl: String,
    var isBlueOceanAppOrderFlag: Boolean,
    var expressFlag: Boolean,
    var appealFlag: Boolean,
    var protocolFlag: Int = 2,
    var invoiceFlag: Boolean,
    var expressNum: String,
    var currencySymbol: String,
    var isSaas: Boolean
)
