package com.melsanor.live.entity

/**
 * 登入请求使用的验证
 */
data class PayLoadEntity(
        val type: String? = "JWT",
        val payload: String?,
        /**
         * 客户端类型
         */
        val cli: Int? = 2)
