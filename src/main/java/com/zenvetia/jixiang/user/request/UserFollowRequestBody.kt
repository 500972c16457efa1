/*
 * Request body with an account id, an integer type and a video id that may be null.
 */
package com.zenvetia.jixiang.user.request

import androidx.annotation.Keep

@Keep
data class UserFollowRequestBody(val accountId: Long, val type: Int, val videoId: Long?)
