/*
 * Renders download groups and their videos as a two-level node list and keeps each video row in
 * step with download events. The init block adds a full-span provider for group rows and a
 * provider for child rows. It also registers the adapter as a download listener, which
 * VideoDownloadActivity removes in onDestroy. Each event finds the video whose playUrl equals the
 * event's fileId, stores the new media info on it and, when the item holds a view holder, redraws
 * it. Progress events redraw through bindChildNodeProgress; the others use bindDownloadStatus.
 */
package com.zenvetia.jixiang.download

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.text.TextUtils
import android.widget.TextView
import app.util.FormatUtil
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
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

class VideoDownloadAdapter(activity: Activity) : BaseNodeAdapter(),
    BaseApplication.VideoDownloadListener {

    init {
        this.addFullSpanNodeProvider(VideoDownloadRootProvider())
        this.addNodeProvider(VideoDownloadChildProvider(activity, this@VideoDownloadAdapter))
        BaseApplication.getInstance()?.addDownloadListener(this)
    }

    /**
     * Type 0 marks group rows and type 1 video rows; any other node gets -1.
     */
    override fun getItemType(data: List<BaseNode>, index: Int): Int {
        val node = data[index]
        return when (node) {
            is VideoDownloadGroupItem -> 0
            is VideoDownloadItem -> 1
            else -> -1
        }
    }

    override fun onDownloadStart(mediaInfo: TXVodDownloadMediaInfo) {
        if(data.isEmpty()) return
        // Only top-level nodes are walked, and each child is cast to VideoDownloadChildItem, so a
        // child of another type throws ClassCastException. The return inside the inline forEach
        // leaves the whole method, so only the first matching video across all groups is updated.
        data.forEach {
            it.childNode?.let {
                val downloadChildItem = it.firstOrNull { item ->
                    (item as VideoDownloadChildItem).playUrl == mediaInfo.dataSource.fileId
                } as VideoDownloadChildItem?
                if (downloadChildItem != null) {
                    downloadChildItem.mediaInfo = mediaInfo
                    val holder = downloadChildItem.holder
                    // An item with no holder only keeps the new media info; nothing is redrawn.
                    if (holder != null) {
                        bindDownloadStatus(downloadChildItem, holder)
                    }
                    return
                }
            }
        }
    }

    override fun onDownloadProgress(mediaInfo: TXVodDownloadMediaInfo) {
        if(data.isEmpty()) return
        data.forEach {
            it.childNode?.let {
                val downloadChildItem = it.firstOrNull { item ->
                    (item as VideoDownloadChildItem).playUrl == mediaInfo.dataSource.fileId
                } as VideoDownloadChildItem?
                if (downloadChildItem != null) {
                    downloadChildItem.mediaInfo = mediaInfo
                    val holder = downloadChildItem.holder
                    if (holder != null) {
                        /**
                         * 更新总视频大小
                         */
                        downloadChildItem.mediaInfo?.let {
                            val tvView: TextView =
                                holder.getView(R.id.tv_video_total)
                            // The total size is written only while the text view is empty, so the
                            // first progress event for a row sets it and later events leave it as
                            // is.
                            if (TextUtils.isEmpty(tvView.text)) {
                                tvView.text = FormatUtil.SizeFormatter.formatSize(
                                    downloadChildItem.mediaInfo!!.size
                                )
                            }
                        }
                        // Progress rebinds through bindChildNodeProgress. The other events rebind
                        // through bindDownloadStatus.
                        bindChildNodeProgress(downloadChildItem, holder)
                    }
                    return
                }
            }
        }

    }

    override fun onDownloadError(mediaInfo: TXVodDownloadMediaInfo, error: Int, reason: String) {
        // Unlike the start, progress and stop handlers, this one has no isEmpty check. With no
        // data, forEach does nothing, so the result is the same.
        data.forEach {
            it.childNode?.let {
                val downloadChildItem = it.firstOrNull { item ->
                    (item as VideoDownloadChildItem).playUrl == mediaInfo.dataSource.fileId
                } as VideoDownloadChildItem?
                if (downloadChildItem != null) {
                    downloadChildItem.mediaInfo = mediaInfo
                    val holder = downloadChildItem.holder
                    if (holder != null) {
                        bindDownloadStatus(downloadChildItem, holder)
                    }
                    return
                }
            }
        }
    }

    override fun onDownloadStop(mediaInfo: TXVodDownloadMediaInfo) {
        if(data.isEmpty()) return
        data.forEach {
            it.childNode?.let {
                val downloadChildItem = it.firstOrNull { item ->
                    (item as VideoDownloadChildItem).playUrl == mediaInfo.dataSource.fileId
                } as VideoDownloadChildItem?
                if (downloadChildItem != null) {
                    downloadChildItem.mediaInfo = mediaInfo
                    val holder = downloadChildItem.holder
                    if (holder != null) {
                        bindDownloadStatus(downloadChildItem, holder)
                    }
                    return
                }
            }
        }
    }

    override fun onDownloadFinish(mediaInfo: TXVodDownloadMediaInfo) {
        data.forEach {
            it.childNode?.let {
                val downloadChildItem = it.firstOrNull { item ->
                    (item as VideoDownloadChildItem).playUrl == mediaInfo.dataSource.fileId
                } as VideoDownloadChildItem?
                if (downloadChildItem != null) {
                    downloadChildItem.mediaInfo = mediaInfo
                    val holder = downloadChildItem.holder
                    if (holder != null) {
                        // Only this handler posts its rebind to the main thread through
                        // GlobalScope. The others call bindDownloadStatus on whatever thread
                        // delivered the event.
                        GlobalScope.launch(Dispatchers.Main) {
                            bindDownloadStatus(downloadChildItem, holder)
                        }
                    }
                    return
                }
            }
        }
    }
}

fun bindChildNodeProgress(downloadData: VideoDownloadItem, holder: BaseViewHolder) {
    // Returns without touching the views when the item has no media info yet.
    val mediaInfo = downloadData.mediaInfo ?: return
    // progress is treated as a fraction. For example, 0.4567 gives a bar value of 45, because
    // toInt truncates, and the text 45.67%.
    val progress = mediaInfo.progress.toFloat()
    val seekBar = holder.getView<ProgressBar>(R.id.seekbar)
    val progressText = holder.getView<TextView>(R.id.tv_video_progress)

    // A finished download hides the bar and the percentage text rather than showing 100%.
    if (downloadData.mediaInfo?.isDownloadFinished == true) {
        GlobalScope.launch(Dispatchers.Main) {
            seekBar.visibility = View.GONE
            progressText.visibility = View.GONE
        }
        return
    }

    // The view changes are posted to the main thread, so they run after this function has
    // returned.
    GlobalScope.launch(Dispatchers.Main) {
        seekBar.visibility = View.VISIBLE
        seekBar.progress = (progress * 100).toInt()
        progressText.visibility = View.VISIBLE
        // String.format uses the default locale, so in some locales the decimal separator is a
        // comma.
        val progressPercentStr = String.format("%.2f", progress * 100)
        progressText.text = "$progressPercentStr%"
    }
}


/**
 * Sets the status icon and the visibility of the hint and progress text from the media info's
 * state. Init, error and stop show the play icon, while downloading shows the pause icon, and once
 * finished the icon is hidden and the hint is shown. setGone(id, true) hides a view. Any other
 * state, or a missing media info, leaves the row unchanged.
 */
fun bindDownloadStatus(downloadData: VideoDownloadChildItem, holder: BaseViewHolder) {
    val downloadState = downloadData.mediaInfo?.downloadState
    val btnDownloadStatus = holder.getView<ImageView>(R.id.iv_video_download_status)
    when (downloadState) {
        // init, error or stopped
        TXVodDownloadMediaInfo.STATE_INIT, TXVodDownloadMediaInfo.STATE_ERROR, TXVodDownloadMediaInfo.STATE_STOP -> {
            if (btnDownloadStatus.visibility != View.VISIBLE) {
                btnDownloadStatus.visibility = View.VISIBLE
            }
            btnDownloadStatus.setBackgroundResource(R.mipmap.video_item_download_play_ic)
            holder.setGone(R.id.tv_download_hint, true)
            holder.setGone(R.id.tv_video_progress, false)
        }

        // finished
        TXVodDownloadMediaInfo.STATE_FINISH -> {
            btnDownloadStatus.visibility = View.GONE
            // Only the finished case touches the seekbar; in the other states its visibility is
            // left to bindChildNodeProgress.
            holder.setGone(R.id.seekbar, true)
            holder.setGone(R.id.tv_download_hint, false)
            holder.setGone(R.id.tv_video_progress, true)
        }

        // downloading
        TXVodDownloadMediaInfo.STATE_START -> {
            if (btnDownloadStatus.visibility != View.VISIBLE) {
                btnDownloadStatus.visibility = View.VISIBLE
            }
            btnDownloadStatus.setBackgroundResource(R.mipmap.video_item_download_pause_ic)
            holder.setGone(R.id.tv_download_hint, true)
            holder.setGone(R.id.tv_video_progress, false)
        }
    }
}
