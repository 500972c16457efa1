package com.melsanor.live.entity

/**
 * 房间信息
 */
data class RoomInfoEntity(
    // 租户id
    val tenantId: Int?,
    // 房间id
    val id: Int?,
    // 房间号
    val name: String?,
    // 状态
    val status:Int?,
    // 开始时间
    val beginTime: String?,
    // 结束时间
    val endTime:String?,
    // 讲师信息
    val lecturer: String?,
    // hls拉流地址
    val hlsPullUrl:String?,
    // flv拉流地址
    val flvPullUrl:String?,
    // 当前用户
    val userCount:Int?,
    // 房间类型
    val roomMode:Int?,
    // Vod
    val vods:CdnVodEntity?)
