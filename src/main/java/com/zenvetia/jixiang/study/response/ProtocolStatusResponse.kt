/*
 * Holds the protocol sign status and agreement page link parsed from JSON.
 */
package com.zenvetia.jixiang.study.response

import androidx.annotation.Keep

/**
 * 协议,signStatus=1时表示已签署
 */
@Keep
data class ProtocolStatusResponse(
    val signStatus: Int,
    val stuProtocolUrl: String
) {
    private var protocolSigned = false

    /**
     * Derived from signStatus alone: 1 gives true, while 0 or any other value gives false.
     */
    fun getProtocolSigned(): Boolean {
        return signStatus == 1
    }

    fun setProtocolSigned(protocolSigned: Boolean) {
        this.protocolSigned = protocolSigned
    }
}
