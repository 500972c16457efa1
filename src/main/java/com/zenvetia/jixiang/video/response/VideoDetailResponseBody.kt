/*
 * Holds one video's details: publisher, counts, links, media URLs and a list of extra text items.
 */
package com.zenvetia.jixiang.video.response

import androidx.annotation.Keep

/**
 * Only the like and favorite counts and flags, follow state and textExtra are var, so these can
 * change in place while the other fields stay fixed.
 */
@Keep
data class VideoDetailResponseBody(
        val acquireCustomerLink: String,
        val collectionId: Long,
        val collectionName: String,
        val commentCount: Long,
        val courseCoverImage: String,
        val courseId: Long,
        val coverUrl: String,
        var favoriteCount: Long,
        var followPublisherState: Int,
        val id: Long,
        var likeCount: Long,
        val location: String,
        val publishAccountAvatar: String,
        val publishAccountId: Long,
        val publishAccountName: String,
        val publishTime: String,
        val shareCount: Long,
        val shareLink: String,
        val videoUrl: String,
        val wxCorpName: String,
        val wxUserAvatar: String,
        val wxUserName: String,
        val duration: Long,
        var isLike: Boolean,
        var isFavorite: Boolean,
        var textExtra: List<VideoDetailTextExtraBody>
)
