/*
 * Holds one prepayment linked to a live room: the amount, raw and display state, room picture and
 * name, and deadline.
 */
package com.zenvetia.jixiang.mine.response

import androidx.annotation.Keep

@Keep
data class PrepaymentDetailResponseBody(
    var depositAmount: String,  // 付款金额
    var depositState: String,   // 状态
    var depositStateDesc: String,   // 显示状态
    var liveId: String, // 直播间id
    var mainPicUrl: String, // 直播间头像
    var itemName: String,   // 直播名称
    var overdueDate: String // 截至日期
)
