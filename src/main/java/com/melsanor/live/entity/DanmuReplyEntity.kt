/*
 * Danmu reply with a code, a description and a mutable list of DanmuItemEntity, all nullable.
 */
package com.melsanor.live.entity

data class DanmuReplyEntity(
    val code: Int?,
    val desc: String?,
    val danmus: MutableList<DanmuItemEntity>?
)
