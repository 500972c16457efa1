/*
 * Child row model that keeps the view holder last bound to it.
 */
package video.download

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VideoDownloadChildItem : VideoDownloadItem() {
    var holder: BaseViewHolder? = null
}
