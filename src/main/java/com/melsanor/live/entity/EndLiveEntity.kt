/*
 * End-live data carrying one optional message, null by default.
 */
package com.melsanor.live.entity

data class EndLiveEntity(
    val msg: String? = null
)
