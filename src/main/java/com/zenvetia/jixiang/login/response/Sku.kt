/*
 * One SKU. isSelected is declared outside the constructor, so data-class equality ignores it.
 */
package com.zenvetia.jixiang.login.response

import androidx.annotation.Keep

@Keep
data class Sku(
    val id: Long,
    val name: String,
    val iconUrl: String
) {
    var isSelected: Boolean = false
}
