/*
 * Carries page, optional SKU and tab filters for a video-feed request.
 */
package com.zenvetia.jixiang.video.request

import androidx.annotation.Keep

@Keep
data class VideoFeedListRequestBody(
        val pageNum: Int,
        val pageSize: Int,
        val skuId: Long?,
        val tabType: String
)
