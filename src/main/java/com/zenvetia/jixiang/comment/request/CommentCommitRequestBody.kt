/*
 * Carries the text of a new comment and the ID of its video.
 */
package com.zenvetia.jixiang.comment.request

import androidx.annotation.Keep

@Keep
data class CommentCommitRequestBody(
	val content: String,
	val videoId: Long
)
