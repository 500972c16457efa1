package com.melsanor.live.entity

/**
 * 登入成功的应答
 */
data class LoginReplyEntity(
        val code: Int?,
        val desc: String?,
        val roomInfo: RoomInfoEntity?,
        val userInfo: UserInfoEntity?)
