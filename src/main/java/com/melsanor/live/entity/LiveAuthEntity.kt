/*
 * Holds an auth type and its payload, both nullable and mutable.
 */
package com.melsanor.live.entity

data class LiveAuthEntity(
    var type: String?, // 验证类型
    var payload: String? // 验证内容
)
