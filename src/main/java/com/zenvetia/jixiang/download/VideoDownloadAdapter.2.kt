package com.zenvetia.jixiang.download

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvalix.edu.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import video.download.VideoDownloadChildItem
import video.download.VideoDownloadItem

fun bindChildNode(downloadData: VideoDownloadItem, holder: BaseViewHolder) {
    // 子节点
    bindChildNodeProgress(downloadData, holder)
}

fun bindGroupNode(downloadData: VideoDownloadChildItem, holder: BaseViewHolder) {
    // 目录节点
    bindDownloadStatus(downloadData, holder)
}

/**
 * Binds one download's progress bar and percent text. It returns without touching the views when
 * mediaInfo is null.
 */
fun bindChildNodeProgress(downloadData: VideoDownloadItem, holder: BaseViewHolder) {
    val mediaInfo = downloadData.mediaInfo ?: return
    // Progress is treated as a fraction. For example, 0.4567 gives a bar value of 45, because
    // toInt truncates, and the text "45.67%".
    val progress = mediaInfo.progress.toFloat()
    val seekBar = holder.getView<ProgressBar>(R.id.seekbar)
    val progressText = holder.getView<TextView>(R.id.tv_video_progress)

    if (downloadData.mediaInfo?.isDownloadFinished == true) {
        // View changes are posted to the main thread, so they apply after this function has
        // already returned.
        GlobalScope.launch(Dispatchers.Main) {
            seekBar.visibility = View.GONE
            progressText.visibility = View.GONE
        }
        return
    }

    GlobalScope.launch(Dispatchers.Main) {
        seekBar.visibility = View.VISIBLE
        seekBar.progress = (progress * 100).toInt()
        progressText.visibility = View.VISIBLE
        val progressPercentStr = String.format("%.2f", progress * 100)
        progressText.text = "$progressPercentStr%"
    }
}


/**
 * A null state, or any value other than 0 to 4, matches no branch and leaves the recycled views
 * unchanged.
 */
fun bindDownloadStatus(downloadData: VideoDownloadChildItem, holder: BaseViewHolder) {
    val downloadState = downloadData.mediaInfo?.downloadState
    val btnDownloadStatus = holder.getView<ImageView>(R.id.iv_video_download_status)
    when (downloadState) {
        // init, error or stopped
        0, 3, 2 -> {
            if (btnDownloadStatus.visibility != View.VISIBLE) {
                btnDownloadStatus.visibility = View.VISIBLE
            }
            btnDownloadStatus.setBackgroundResource(R.mipmap.video_item_download_play_ic)
            holder.setGone(R.id.tv_download_hint, true)
            holder.setGone(R.id.tv_video_progress, false)
        }

        // finished
        4 -> {
            btnDownloadStatus.visibility = View.GONE
            // Only the finished branch hides the seekbar. The other branches leave its visibility
            // to bindChildNodeProgress.
            holder.setGone(R.id.seekbar, true)
            holder.setGone(R.id.tv_download_hint, false)
            holder.setGone(R.id.tv_video_progress, true)
        }

        // downloading
        1 -> {
            if (btnDownloadStatus.visibility != View.VISIBLE) {
                btnDownloadStatus.visibility = View.VISIBLE
            }
            btnDownloadStatus.setBackgroundResource(R.mipmap.video_item_download_pause_ic)
            holder.setGone(R.id.tv_download_hint, true)
            holder.setGone(R.id.tv_video_progress, false)
        }
    }
}
