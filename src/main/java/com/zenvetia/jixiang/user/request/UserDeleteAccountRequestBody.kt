/*
 * Request body holding a single client id, sent by the settings screen's logout call.
 */
package com.zenvetia.jixiang.user.request

import androidx.annotation.Keep

@Keep
data class UserDeleteAccountRequestBody(val clientId: String)
