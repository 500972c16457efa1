/*
 * One extra text item: an Int type plus content, hashtag and account name.
 */
package com.zenvetia.jixiang.video.response

import androidx.annotation.Keep

@Keep
data class VideoDetailTextExtraBody(
        val type: Int,
        val content: String,
        val hashtagName: String,
        val accountName: String
)
