/*
 * Mutable start and end integers; nothing here checks that start does not exceed end.
 */
package com.melsanor.live.entity

data class DanmuParam(
    var start: Int,
    var end: Int
)
