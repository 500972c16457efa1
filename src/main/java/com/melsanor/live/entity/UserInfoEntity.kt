package com.melsanor.live.entity

/**
 * 用户信息实体
 */
data class UserInfoEntity(
    // 租户id
    val tenantId:String?,
    //  房间Id
    val roomId:String?,
    // 唯一标识
    val id:String?,
    // 用户名称
    val name:String?,
    // 头像地址
    val avatar:String?,
    // 用户角色
    val role:Int?,
    //  登录态
    val sessionId: String?
)
