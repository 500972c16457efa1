package com.melsanor.live.entity

/**
 * Every field is a non-null String, duration included, so numeric use needs parsing.
 */
data class CdnVodEntity(
    val appId: String, //点播应用id
    val cdnType: String,
    val duration: String, //录制时长
    val fileId: String, //录制文件id
    val psign: String //防盗链签名
)
