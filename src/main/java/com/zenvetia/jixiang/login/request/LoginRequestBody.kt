/*
 * Login request whose device model and SDK level default from the running device. Mobile, SMS code
 * and token are set after construction.
 */
package com.zenvetia.jixiang.login.request

import android.os.Build
import androidx.annotation.Keep

@Keep
data class LoginRequestBody(
    val loginType: Int,
    val device: String = Build.MODEL,
    val os: String = "android",
    val osVersion: String = Build.VERSION.SDK_INT.toString()
) {
    var mobile: String? = null
    var smsCode: String? = null
    var loginToken: String? = null

}
