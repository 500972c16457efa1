/*
 * Carries one public chat message; avatar, name and role are read from the sender and are null
 * when there is none.
 */
package com.melsanor.live.entity

/**
 * 公聊信息
 */
class PublicChatEntity : ChatMessageEntity {
    /**
     * Read-only outside this class.
     */
    var msgId: String? = null
        private set
    var sender: UserInfoEntity? = null
        private set

    override var msg: String? = null

    // 头像、昵称、角色取自发送者，设置时忽略
    override var avatar: String?
        get() = sender?.avatar
        set(value) {}
    override var name: String?
        get() = sender?.name
        set(value) {}
    override var role: Int?
        get() = sender?.role
        set(value) {}
}
