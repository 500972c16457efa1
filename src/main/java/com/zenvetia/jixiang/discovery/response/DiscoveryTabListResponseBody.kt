/*
 * Holds one tab entry, an id and a name; @Keep stops code shrinking from removing or renaming it.
 */
package com.zenvetia.jixiang.discovery.response

import androidx.annotation.Keep

@Keep
data class DiscoveryTabListResponseBody(
    val id: Long,
    val name: String,
)
