/*
 * Describes one listed comment: its author's nickname and avatar, its text, a raw timestamp, and a
 * time description.
 */
package com.zenvetia.jixiang.comment.response

import androidx.annotation.Keep

@Keep
data class CommentListResponseBody(
	val clientId: String,
	val nickName: String,
	val avatarUrl: String,
	val content: String,
	val timestamp: Long,
	val timeDesc: String
)
