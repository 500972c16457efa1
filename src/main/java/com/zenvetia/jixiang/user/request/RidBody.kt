/*
 * Request body built from app name and version; regId is assigned after construction, and the
 * other fields are fixed at 1.
 */
package com.zenvetia.jixiang.user.request

import androidx.annotation.Keep

@Keep
data class RidBody(val appName: String, val appVersion: String) {
    var regId: String? = null
    val os = 1
    val deviceType = 1
    val pushPlatform = 1
}
