/*
 * Begin-raffle data holding one nullable name that defaults to null.
 */
package com.melsanor.live.entity

data class BeginRaffleEntity (
    val name: String? = null
)
