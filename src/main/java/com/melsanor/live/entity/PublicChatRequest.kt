package com.melsanor.live.entity

// 公聊msg
data class PublicChatRequest(
        val msg: String? = null
)
