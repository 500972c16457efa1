/*
 * Membership offer with prices, intro URL, item number and description; any field may be null.
 */
package com.zenvetia.jixiang.member.api

import androidx.annotation.Keep

@Keep
data class MemberResponseBody(
    val crossPrice: String?,
    val price: String?,
    val memberIntroUrl: String?,
    val itemNo: String?,
    val itemDescribe: String?
)
