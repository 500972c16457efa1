/*
 * Declares an open class whose only member is a nested Android broadcast receiver type.
 */
package com.melsanor.live.channel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class WebSocketChannel {

    class NetWorkReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            throw NullPointerException()
        }
    }
}
