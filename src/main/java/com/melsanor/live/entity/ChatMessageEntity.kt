package com.melsanor.live.entity

/**
 * 聊天消息：内容与发送者的头像、昵称、角色
 */
interface ChatMessageEntity {
    var msg: String?
    var avatar: String?
    var name: String?
    var role: Int?
}
