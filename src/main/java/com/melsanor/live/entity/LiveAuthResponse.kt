package com.melsanor.live.entity

// 授权接口的返回结果
data class LiveAuthResponse(
        var code: Int,
        var msg: String?,
        var data: LiveAuthEntity?
)
