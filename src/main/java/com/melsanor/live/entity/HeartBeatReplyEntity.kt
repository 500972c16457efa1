/*
 * Heartbeat reply: non-null code and user count, plus an optional description.
 */
package com.melsanor.live.entity

data class HeartBeatReplyEntity(
    val code: Int,
    val desc: String?,
    val userCount: Int
)
