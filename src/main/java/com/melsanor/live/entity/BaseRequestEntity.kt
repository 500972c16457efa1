/*
 * Request envelope pairing a nullable numeric command with a string payload.
 */
package com.melsanor.live.entity

data class BaseRequestEntity(
    val cmd: Int?,//请求类型
    val payload: String? //具体实体类
)
