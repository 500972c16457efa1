/*
 * Download record for one course video, holding ids, name, creation time, play URL and the
 * player's media info; it is a leaf node with no children.
 */
package video.download

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo

open class VideoDownloadItem : BaseExpandNode() {

    var courseId: String? = null
    var videoId: String? = null
    var courseName: String? = null
    var createTime: Long? = null
    var playUrl: String? = null
    var mediaInfo: TXVodDownloadMediaInfo? = null

    override val childNode: MutableList<BaseNode>?
        get() = null
}
