package com.melsanor.live.entity

/**
 * code is a KickReasonEnum code; getValue turns it into the reason text.
 */
data class KickNotifyEntity(
    var code: Int?, //踢人类型，参阅 踢人类型枚举
    var desc: String? //踢人理由
)
