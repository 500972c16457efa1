/*
 * Lists the signed-in user's downloaded course videos, grouped by course, and restarts stalled
 * downloads. onCreate registers the screen as a download listener and reads the download manager's
 * media infos for the user id kept in AppCacheStore. It then pairs each cached child item with its
 * media info by matching playUrl to fileId, and hands the groups to VideoDownloadAdapter. The
 * download callbacks maintain downloadingFileIds, which the delayed restart checks. onDestroy
 * removes both this screen and the adapter from the listeners.
 */
package com.zenvetia.jixiang.download

import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppCacheStore
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseApplication
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import video.download.VideoDownloadChildItem
import video.download.VideoDownloadGroupItem
import com.chad.library.adapter.base.entity.node.BaseNode

class VideoDownloadActivity : BaseTitleActivity(), BaseApplication.VideoDownloadListener {
    lateinit var mVideoDownloadAdapter: VideoDownloadAdapter

    override fun getPageTitle(): String = "我的下载"
    override fun getLayoutId(): Int = R.layout.activity_download

    /**
     * Holds the raw screen coordinates of the latest ACTION_DOWN. It is written before normal
     * dispatch, so it is already set when child views handle the press.
     */
    val touchPoint: Point = Point()
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if(ev.action == MotionEvent.ACTION_DOWN){
            touchPoint.x = ev.rawX.toInt()
            touchPoint.y = ev.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BaseApplication.getInstance()?.addDownloadListener(this)
        val recycler = findViewById<RecyclerView>(R.id.recycler_view)
        mVideoDownloadAdapter = VideoDownloadAdapter(this)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = mVideoDownloadAdapter

        val downloadManager = BaseApplication.getInstance()?.downloadManager
        val userId = AppCacheStore.store.decodeString("user_id", "")
        val listAll = downloadManager?.downloadMediaInfoList
        var list: MutableList<TXVodDownloadMediaInfo> = ArrayList<TXVodDownloadMediaInfo>()
        // Media infos whose dataSource.userName differs from the cached user id are left out of
        // list, so only this user's downloads can be paired with items or restarted below.
        listAll?.forEach {
            if (userId == it.dataSource.userName) {
                list.add(it)
            }
        }

        // Deletes from the download manager every media info owned by the current user. It walks
        // listAll and does not refresh the adapter's rows.
        findViewById<TextView>(R.id.tv_test).setOnClickListener {
            listAll?.forEach {
                if (userId == it.dataSource.userName) {
                    downloadManager?.deleteDownloadMediaInfo(it)
                }
            }
        }

        var map: MutableMap<String, List<VideoDownloadChildItem>> =
            AppCacheStore.loadVideoDownloadChildItems()
        val childList: MutableList<BaseNode> = ArrayList()

        /**
         * 加载所有下载的列表
         */
        val emptyView = View.inflate(this, R.layout.item_study_course_list_empty, null)
        emptyView.findViewById<TextView>(R.id.tv_empty_title).text = "暂无下载课程"
        mVideoDownloadAdapter.setEmptyView(emptyView)
        mVideoDownloadAdapter.isUseEmpty = true
        map.forEach { (courseId: String, its: List<VideoDownloadChildItem>) ->

            if (its.isNotEmpty()) {
                // The group takes its course id from its first child, not from the map key, and !!
                // throws if that child's courseId is null. A course with an empty list produces no
                // group.
                val groupCourseId = its[0].courseId!!
                // toMutableList copies the list but keeps the same child objects, so the mediaInfo
                // set on a child below is also seen through the group.
                val groupItem =
                    VideoDownloadGroupItem(
                        groupCourseId,
                        its.toMutableList<BaseNode>())
                its.forEach { videoDownloadItem ->
                    for (item in list) {
                        if (videoDownloadItem.playUrl == item.dataSource.fileId) {
                            videoDownloadItem.mediaInfo = item
                            // 状态为 0，或状态为 1 但 taskId 为 -1 时，延迟 1 秒后重新开始下载
                            if (item.downloadState == TXVodDownloadMediaInfo.STATE_INIT
                                || (item.downloadState == TXVodDownloadMediaInfo.STATE_START && item.taskId == -1)) {
                                // Example: a child with playUrl A is paired to a media info with
                                // fileId A in STATE_START with taskId -1. It is restarted one
                                // second later unless a progress callback has put A into
                                // downloadingFileIds by then. The coroutine runs in GlobalScope,
                                // so leaving the screen does not cancel it.
                                GlobalScope.launch(Dispatchers.IO) {
                                    delay(1000)
                                    withContext(Dispatchers.Main) {
                                        if (!downloadingFileIds.contains(item.dataSource.fileId)) {
                                            downloadManager?.startDownload(item.dataSource)
                                        }
                                    }
                                }
                            }
                            // Stops at the first media info with this fileId, so each child is
                            // paired with at most one.
                            break
                        }
                    }
                }

                childList.add(groupItem)
            }
        }
        mVideoDownloadAdapter.setList(childList)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The application keeps its download listeners, so this screen and its adapter leave them.
        BaseApplication.getInstance()?.removeDownloadListener(this)
        BaseApplication.getInstance()?.removeDownloadListener(mVideoDownloadAdapter)
    }

    /**
     * Holds the file ids that have reported progress since their last start, error, stop or
     * finish. onCreate's delayed restart skips any id found here.
     */
    val downloadingFileIds = mutableSetOf<String>()
    override fun onDownloadStart(mediaInfo: TXVodDownloadMediaInfo) {
        downloadingFileIds.remove(mediaInfo.dataSource.fileId)
    }

    override fun onDownloadProgress(mediaInfo: TXVodDownloadMediaInfo) {
        downloadingFileIds.add(mediaInfo.dataSource.fileId)
    }

    override fun onDownloadError(mediaInfo: TXVodDownloadMediaInfo, error: Int, reason: String) {
        downloadingFileIds.remove(mediaInfo.dataSource.fileId)
    }

    override fun onDownloadStop(mediaInfo: TXVodDownloadMediaInfo) {
        downloadingFileIds.remove(mediaInfo.dataSource.fileId)
    }

    override fun onDownloadFinish(mediaInfo: TXVodDownloadMediaInfo) {
        downloadingFileIds.remove(mediaInfo.dataSource.fileId)
    }
}
