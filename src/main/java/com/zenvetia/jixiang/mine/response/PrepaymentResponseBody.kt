/*
 * Holds one prepayment record: number, amount, state and display text, purpose, currency and
 * symbol, page address and saas flag.
 */
package com.zenvetia.jixiang.mine.response

import androidx.annotation.Keep

/**
 * Only itemName and mainPicUrl may be null, and they default to null when left out.
 */
@Keep
data class PrepaymentResponseBody(
    var depositState: String,
    var depositNo: String,
    var depositAmount: String,
    // 预付款显示状态，eg:已支付
    var depositStateDesc: String,
    var purpose: String,
    var currency: String,   // 货币
    var currencyDesc: String,
    var currencySymbol: String, // 货币符号
    var url: String, // H5页面地址
    var itemName: String? = null,
    var mainPicUrl: String?= null,
    var isSaas: Boolean
)
