/*
 * Begin-live data: a message plus HLS and FLV pull URLs, each defaulting null.
 */
package com.melsanor.live.entity

data class BeginLiveEntity(
    val msg: String? =null,
    val hlsPullUrl: String? =null,
    val flvPullUrl: String? =null
)
