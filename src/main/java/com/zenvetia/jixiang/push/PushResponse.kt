/*
 * Pairs a push message's data string with its type, kept through code shrinking.
 */
package com.zenvetia.jixiang.push

import androidx.annotation.Keep

@Keep
data class PushResponse(val data: String, val type:String)
