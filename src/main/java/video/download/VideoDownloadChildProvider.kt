/*
 * Shows and handles the video rows of an expandable download list. convert fills in the name,
 * size, progress and status, and stores the holder on the item. Tapping the row opens offline
 * playback, but only for finished downloads. Tapping the status icon starts or stops the download.
 * A long press opens an action sheet, then a confirm dialog whose DeleteConfirmListener removes
 * the row, removes its group once the group is empty, deletes local media that has a play path,
 * and drops the matching record from the cached download map.
 */
package video.download

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseApplication
import com.zenvetia.jixiang.download.VideoDownloadActivity
import com.zenvetia.jixiang.download.VideoDownloadAdapter
import com.zenvetia.jixiang.download.bindChildNodeProgress
import com.zenvetia.jixiang.download.bindDownloadStatus
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo
import com.therouter.TheRouter
import app.dialog.ActionSheet
import dialog.ConfirmDialog
import app.util.AppCacheStore
import app.util.FormatUtil

class VideoDownloadChildProvider(val activity: Activity, adapter: VideoDownloadAdapter) : VideoDownloadBaseProvider() {

    /**
     * These ids are what make onChildLongClick fire for the row container and onChildClick fire
     * for the status icon.
     */
    init {
        addChildLongClickViewIds(R.id.cl_video_child)
        addChildClickViewIds(R.id.iv_video_download_status)
    }

    /**
     * This must differ from the root provider's type 0, so that group rows and video rows bind
     * with different layouts.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_video_download_child

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Stops this holder from being reused for another item, so the holder stored on the item
        // below keeps showing that item.
        helper.setIsRecyclable(false)
        val downloadItem = item as VideoDownloadChildItem
        downloadItem.holder = helper
        helper.setText(R.id.tv_course_name, downloadItem.courseName)
        val mediaInfo = downloadItem.mediaInfo
        // Without media info, the size text is left unchanged.
        if (mediaInfo != null) {
            val size = mediaInfo.size
            helper.setText(R.id.tv_video_total, FormatUtil.SizeFormatter.formatSize(size))
        }
        bindChildNodeProgress(downloadItem, helper)
        bindDownloadStatus(downloadItem, helper)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        val childItem = data as VideoDownloadChildItem
        val mediaInfo = childItem.mediaInfo
        // Only finished downloads can be played offline
        if (mediaInfo != null && mediaInfo.isDownloadFinished) {
            TheRouter.build("http://zenvetia.com/videoDownloadPlayActivity")
                .withString("field", childItem.playUrl)
                .navigation()
        }
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onChildClick(helper, view, data, position)
        if (view.id == R.id.iv_video_download_status) {
            data as VideoDownloadChildItem
            // The state is null when there is no media info, and then neither branch runs.
            val downloadState = data.mediaInfo?.downloadState
            // 0, 3 and 2 resume the download, 1 pauses it
            if (downloadState == TXVodDownloadMediaInfo.STATE_INIT
                || downloadState == TXVodDownloadMediaInfo.STATE_ERROR
                || downloadState == TXVodDownloadMediaInfo.STATE_STOP
            ) {
                // The !! cannot fail here: a non-null state implies non-null media info.
                val dataSource = data.mediaInfo!!.dataSource
                BaseApplication.getInstance()?.downloadManager?.startDownload(dataSource)
            } else if (downloadState == TXVodDownloadMediaInfo.STATE_START) {
                val mediaInfo = data.mediaInfo
                BaseApplication.getInstance()?.downloadManager?.stopDownload(mediaInfo)
            }
        }
    }

    override fun onChildLongClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int): Boolean {
        // Returns false, so the long press is not reported as consumed.
        val actionSheet = ActionSheet(activity)
        actionSheet.setTitle("删除")
        actionSheet.itemClickListener = object : ActionSheet.ItemClickListener {
            // Every sheet entry leads to the same confirm dialog; the tapped position is ignored.
            override fun onItemClick(view: View, position: Int) {
                val dialog = ConfirmDialog(activity)
                dialog.setContent("确认要删除吗", "", "删除", "取消")
                dialog.setButtonColors(Color.parseColor("#F3475C"), Color.parseColor("#165DFF"))
                // The listener gets the sheet and the dialog so it can dismiss them itself.
                dialog.setListener(DeleteConfirmListener(actionSheet, data, this@VideoDownloadChildProvider, dialog))
                dialog.show()
            }
        }
        val hostActivity = activity
        // A touch point is passed to the sheet only when the host is a VideoDownloadActivity.
        if (hostActivity is VideoDownloadActivity) {
            actionSheet.touchPoint = hostActivity.touchPoint
        }
        actionSheet.show()
        return false
    }

    /**
     * Carries the long-pressed node and its UI pieces into the delete step.
     */
    class DeleteConfirmListener(
        private val actionSheet: ActionSheet,
        private val data: BaseNode,
        private val provider: VideoDownloadChildProvider,
        private val dialog: ConfirmDialog
    ) : ConfirmDialog.CommonDialogListener {

        override fun onConfirm() {
            actionSheet.dismiss()
            val childItem = data as VideoDownloadChildItem
            val downloadAdapter = provider.getDownloadAdapter()!!
            // The index of the node's parent group in the adapter's flat data.
            val parentIndex = downloadAdapter.findParentNode(data)
            // True only when the adapter's list holds exactly one entry; that single entry is then
            // removed at index 0.
            val isParentRemoved = provider.getDownloadAdapter()?.let {
                it.data?.size == 1
            } ?: false
            if (isParentRemoved) {
                provider.getDownloadAdapter()?.data?.apply {
                    removeAt(0)
                }
            } else {
                // Removes the child from its group node in the adapter. The group is looked up
                // again just below, to see whether any children are left.
                provider.getDownloadAdapter()?.nodeRemoveData(provider.getDownloadAdapter()!!.data[parentIndex], data)
                val childList = provider.getDownloadAdapter()!!.data[parentIndex].childNode
                // Drop the course group once its last video is gone
                if (childList == null || childList.isEmpty()) {
                    provider.getDownloadAdapter()?.removeAt(parentIndex)
                }
            }
            // Local media is deleted only when the item has a non-empty play path.
            if (!TextUtils.isEmpty(childItem.mediaInfo?.playPath)) {
                BaseApplication.getInstance()?.downloadManager?.deleteDownloadMediaInfo(childItem.mediaInfo)
            }
            // Remove the deleted video from the cached download records
            val orgMap = AppCacheStore.loadVideoDownloadCache()
            // linkedMapOf keeps the keys in the original map's order.
            val newMap = linkedMapOf<String, List<VideoDownloadItem>>()
            orgMap.forEach {
                val key = it.key
                val value = it.value
                val newList = value.toMutableList()
                // At most one matching item is removed per list. A match needs a non-null, equal
                // videoId and an equal playUrl. The break stops iteration right after the removal,
                // so the list is not modified while it is still being walked. For example, [A, B]
                // with B matching becomes [A]. Lists left empty stay under their key.
                for (item in newList) {
                    if (item.videoId?.equals(childItem.videoId) == true && item.playUrl.equals(childItem.playUrl)) {
                        newList.remove(item)
                        break
                    }
                }
                newMap[key] = newList
            }
            AppCacheStore.saveVideoDownloadCache(newMap)
        }

        /**
         * Cancel closes both the dialog and the sheet.
         */
        override fun onCancel() {
            dialog.dismiss()
            actionSheet.dismiss()
        }
    }
}
