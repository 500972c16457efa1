package com.zenvetia.jixiang.download

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView
import app.util.FormatUtil
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseApplication
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import video.download.VideoDownloadChildItem
import video.download.VideoDownloadChildProvider
import video.download.VideoDownloadGroupItem
import video.download.VideoDownloadItem
import video.download.VideoDownloadRootProvider
import video.download.VideoDownloadTreeAdapter
import node.TreeNode

/**
 * This adapter also listens to download events. For each event it finds the child whose playUrl
 * equals the event's fileId, stores the new media info on it, and rebinds its holder when one is
 * attached.
 */
class VideoDownloadAdapter(activity: Activity) : VideoDownloadTreeAdapter(),
    BaseApplication.VideoDownloadListener {

    init {
        this.B0(VideoDownloadRootProvider())
        this.C0(VideoDownloadChildProvider(activity, this@VideoDownloadAdapter))
        BaseApplication.getInstance()?.addDownloadListener(this)
    }

    /**
     * The view type comes from the node class: a group is 0, a VideoDownloadItem is 1, anything
     * else is -1.
     */
    override fun y0(data: MutableList<out TreeNode?>, index: Int): Int {
        val node = data[index]
        return when (node) {
            is VideoDownloadGroupItem -> 0
            is VideoDownloadItem -> 1
            else -> -1
        }
    }

    override fun onDownloadStart(mediaInfo: TXVodDownloadMediaInfo) {
        if(z().isEmpty()) return
        z().forEach {
            it.a()?.let {
                // Every child node must be a VideoDownloadChildItem, because the cast here throws
                // for any other type.
                val downloadChildItem = it.firstOrNull { item ->
                    (item as VideoDownloadChildItem).playUrl == mediaInfo.dataSource.fileId
                } as VideoDownloadChildItem?
                if (downloadChildItem != null) {
                    downloadChildItem.mediaInfo = mediaInfo
                    val holder = downloadChildItem.holder
                    if (holder != null) {
                        bindGroupNode(downloadChildItem, holder)
                    }
                    // The return stops at the first matching child, so the remaining groups are
                    // not searched and a fileId shared by two children updates only one of them.
                    return
                }
            }
        }
    }

    override fun onDownloadProgress(mediaInfo: TXVodDownloadMediaInfo) {
        if(z().isEmpty()) return
        z().forEach {
            it.a()?.let {
                val downloadChildItem = it.firstOrNull { item ->
                    (item as VideoDownloadChildItem).playUrl == mediaInfo.dataSource.fileId
                } as VideoDownloadChildItem?
                if (downloadChildItem != null) {
                    downloadChildItem.mediaInfo = mediaInfo
                    val holder = downloadChildItem.holder
                    // With no holder the item is not on screen. Only mediaInfo is stored, and the
                    // next bind shows it.
                    if (holder != null) {
                        /**
                         * 更新总视频大小
                         */
                        downloadChildItem.mediaInfo?.let {
                            val tvView: TextView =
                                holder.getView(R.id.tv_video_total)
                            // The total size is written once, on the first progress event that
                            // finds the text empty, and is left unchanged afterwards.
                            if (TextUtils.isEmpty(tvView.text)) {
                                tvView.text = FormatUtil.SizeFormatter.formatSize(
                                    downloadChildItem.mediaInfo!!.size
                                )
                            }
                        }
                        // Progress rebinds through bindChildNode. The other events rebind through
                        // bindGroupNode.
                        bindChildNode(downloadChildItem, holder)
                    }
                    return
                }
            }
        }

    }

    override fun onDownloadError(mediaInfo: TXVodDownloadMediaInfo, error: Int, reason: String) {
        // There is no isEmpty guard here, but forEach over an empty list does nothing anyway.
        z().forEach {
            it.a()?.let {
                val downloadChildItem = it.firstOrNull { item ->
                    (item as VideoDownloadChildItem).playUrl == mediaInfo.dataSource.fileId
                } as VideoDownloadChildItem?
                if (downloadChildItem != null) {
                    downloadChildItem.mediaInfo = mediaInfo
                    val holder = downloadChildItem.holder
                    if (holder != null) {
                        bindGroupNode(downloadChildItem, holder)
                    }
                    return
                }
            }
        }
    }

    override fun onDownloadStop(mediaInfo: TXVodDownloadMediaInfo) {
        if(z().isEmpty()) return
        z().forEach {
            it.a()?.let {
                val downloadChildItem = it.firstOrNull { item ->
                    (item as VideoDownloadChildItem).playUrl == mediaInfo.dataSource.fileId
                } as VideoDownloadChildItem?
                if (downloadChildItem != null) {
                    downloadChildItem.mediaInfo = mediaInfo
                    val holder = downloadChildItem.holder
                    if (holder != null) {
                        bindGroupNode(downloadChildItem, holder)
                    }
                    return
                }
            }
        }
    }

    override fun onDownloadFinish(mediaInfo: TXVodDownloadMediaInfo) {
        z().forEach {
            it.a()?.let {
                val downloadChildItem = it.firstOrNull { item ->
                    (item as VideoDownloadChildItem).playUrl == mediaInfo.dataSource.fileId
                } as VideoDownloadChildItem?
                if (downloadChildItem != null) {
                    downloadChildItem.mediaInfo = mediaInfo
                    val holder = downloadChildItem.holder
                    if (holder != null) {
                        // The finish rebind is posted to the main dispatcher instead of running
                        // directly in the callback.
                        GlobalScope.launch(Dispatchers.Main) {
                            bindGroupNode(downloadChildItem, holder)
                        }
                    }
                    return
                }
            }
        }
    }
}
