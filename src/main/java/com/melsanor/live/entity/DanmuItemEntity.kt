package com.melsanor.live.entity

/**
 * 弹幕条目
 */
class DanmuItemEntity : ChatMessageEntity {
    override var msg: String? = null
    override var avatar: String? = null
    override var name: String? = null
    override var role: Int? = null
}
