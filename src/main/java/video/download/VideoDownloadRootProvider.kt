/*
 * Shows course group headers as item type 0 and expands or collapses a group when its header is
 * tapped.
 */
package video.download

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvalix.edu.R

class VideoDownloadRootProvider : VideoDownloadBaseProvider() {

    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.item_video_download_root

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The icon and background depend on whether the group is expanded.
        if (item is BaseExpandNode) {
            if (item.isExpanded) {
                helper.setBackgroundResource(R.id.iv_status, R.mipmap.video_item_download_expand_ic)
                helper.setBackgroundResource(R.id.ll_video_root, R.drawable.video_item_download_root_bg)
            } else {
                helper.setBackgroundResource(R.id.iv_status, R.mipmap.video_item_download_collapse_ic)
                helper.setBackgroundResource(R.id.ll_video_root, R.drawable.video_item_download_root_collapse_bg)
            }
        }
        // Assumes every node bound here is a VideoDownloadGroupItem; any other node throws.
        helper.setText(R.id.tv_course_title, (item as VideoDownloadGroupItem).title)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val downloadAdapter = getDownloadAdapter()
        // Toggles without animation but with notify, so the header is bound again and convert can
        // switch its icon to the new state.
        downloadAdapter?.expandOrCollapse(position, false, true)
    }
}
