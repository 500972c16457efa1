/*
 * Carries a single protocol page address in stuProtocolUrl.
 */
package com.zenvetia.jixiang.mine.response

import androidx.annotation.Keep

@Keep
data class ProtocolUrlResponseBody(val stuProtocolUrl: String)
