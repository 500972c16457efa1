/*
 * Request body carrying a client id, an avatar URL and a nickname, all non-null strings.
 */
package com.zenvetia.jixiang.user.request

import androidx.annotation.Keep

@Keep
data class UserUpdateInfoRequestBody(val clientId: String, val avatarUrl: String, val nickName: String)
