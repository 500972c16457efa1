/*
 * Gives Java callers static access to the response body's own conversion to a player model, which
 * may return null.
 */
package feedmodel

import com.tencent.liteav.superplayer.SuperPlayerModel
import com.zenvetia.jixiang.video.response.VideoFeedListResponseBody

object FeedModelConverter {
    @JvmStatic
    fun toPlayerModel(body: VideoFeedListResponseBody): SuperPlayerModel? = body.convertToSuperPlayerModel()
}
