/*
 * Exposes EC_OK as a compile-time constant usable without an instance.
 */
package com.melsanor.live.entity

class LiveWsCode {
    companion object {
        const val EC_OK = 0x01
    }
}
