package com.melsanor.live.entity

/**
 * 直播暂停
 */
data class PauseLiveEntity(
        val msg: String? = null)
