/*
 * Covers the my-downloads screen: the empty view, one collapsible group per course, pausing and
 * resuming a download, a destroyed screen ignoring later download changes, deletion by long press,
 * and offline playback. The class implements StudyPages, whose helpers open the study page,
 * download lessons, read rows and look up download tasks. Most tests start from downloaded, which
 * downloads the public course's first lesson and opens the screen with its group expanded.
 * Download state is changed and read through the application's download manager and task.
 */
package com.zenvetia.jixiang.download

import android.view.View
import android.widget.TextView
import app.util.AppCacheStore
import com.tencent.liteav.superplayer.SuperPlayerGlobalConfig
import com.tencent.liteav.superplayer.SuperPlayerView
import com.therouter.TheRouter
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseApplication
import dialog.ConfirmDialog
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.StudyPages
import testing.TestBackend.signIn
import video.download.VideoDownloadChildItem
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoDownloadTest : StudyPages {
    @Before
    fun setUp() = start()

    private fun open(): VideoDownloadActivity = screen().get()

    private fun screen(): ActivityController<VideoDownloadActivity> {
        // The route is navigated first, and the activity is then built from started() rather than
        // from a fresh intent.
        TheRouter.build("http://zenvetia.com/videoDownload").navigation(getApplication())
        return buildActivity(VideoDownloadActivity::class.java, started()).setup()
    }

    /** Signs [mobile] in, downloads the public course's replay on the study page and opens my downloads, expanded. */
    private fun downloaded(mobile: String): VideoDownloadActivity {
        signIn(mobile)
        val study = openStudy(PUBLIC).get()
        // The study page must list its three lessons before lesson 0 can be downloaded.
        waitFor("lessons") { study.mCourseListAdapter.data.size == 3 }
        download(study, 0)
        // Row 0 is the course group. Tapping it expands the group so row 1 is the lesson.
        return open().also { row(it, 0).performClick() }
    }

    private fun row(a: VideoDownloadActivity, position: Int) = row(a.findViewById(R.id.recycler_view), position)
    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun noDownloadsShowsEmptyView() {
        signIn("13800080010")
        // With nothing downloaded, row 0 is the empty view.
        assertEquals("暂无下载课程", row(open(), 0).t(R.id.tv_empty_title))
    }

    @Test
    fun oneCollapsedGroupPerCourseExpandsToItsLessonsAndTheDebugButtonKeepsIt() {
        val a = downloaded("13800080011")
        assertEquals("书法公开课体验班", row(a, 0).t(R.id.tv_course_title))
        val child = row(a, 1)
        // A finished lesson row shows its name and size, with the hint shown instead of the status
        // icon.
        assertEquals("楷书起笔:512.00KB", child.t(R.id.tv_course_name, R.id.tv_video_total))
        assertTrue(child.shown(R.id.tv_download_hint) && !child.shown(R.id.iv_video_download_status))
        // A second tap collapses the group, leaving only the group node in the adapter.
        row(a, 0).performClick()
        assertEquals(1, a.mVideoDownloadAdapter.data.size)
        a.window.decorView.tap(R.id.tv_test) // debug: deletes the user's downloads, leaves cache and list
        // The task is gone, yet the list keeps its group node.
        assertTrue(task("f20101") == null && a.mVideoDownloadAdapter.data.size == 1)
    }

    @Test
    fun pauseAndResumeFollowTheDownloadState() {
        downloaded("13800080012")
        val manager = BaseApplication.getInstance()!!.downloadManager!!
        val done = task("f20101")!!
        manager.deleteDownloadMediaInfo(done)
        // The finished record is removed and the same source is started and stopped again, leaving
        // a stopped download behind.
        manager.stopDownload(manager.startDownload(done.dataSource)) // a download the user stopped
        val a = open().also { row(it, 0).performClick() }
        val status = row(a, 1).findViewById<View>(R.id.iv_video_download_status)
        synchronized(task("f20101")!!) { // the download cannot finish between the two taps
            status.performClick() // resume
            status.performClick() // pause
        }
        idleFor(1)
        // This is the state after the resume-then-pause pair.
        assertEquals(2, task("f20101")!!.downloadState)
        assertTrue(row(a, 1).t(R.id.tv_video_progress).endsWith("%"))
        // A third tap resumes, and the download runs until the row shows the finished hint.
        status.performClick()
        waitFor("finished row") { task("f20101")!!.isDownloadFinished && row(a, 1).shown(R.id.tv_download_hint) }
    }

    @Test
    fun closedScreenNoLongerFollowsDownloads() {
        downloaded("13800080015")
        val manager = BaseApplication.getInstance()!!.downloadManager!!
        val done = task("f20101")!!
        val closed = screen()
        // Keeps the child item the screen built while it was open.
        val child = closed.get().mVideoDownloadAdapter.data[0].childNode!![0] as VideoDownloadChildItem
        val shown = child.mediaInfo
        // The screen is destroyed before the download changes, so none of them should reach it.
        closed.pause().stop().destroy()
        manager.deleteDownloadMediaInfo(done)
        manager.stopDownload(manager.startDownload(done.dataSource))
        idleFor(1)
        // The same object still means the item was not updated after destroy.
        assertSame(shown, child.mediaInfo)
    }

    @Test
    fun longPressDeletesThroughSheetAndConfirm() {
        val a = downloaded("13800080013")
        val file = File(task("f20101")!!.playPath)
        row(a, 1).performLongClick()
        // A long press opens an action sheet popup. Its item opens a confirm dialog, whose confirm
        // button deletes.
        shadowOf(getApplication()).latestPopupWindow.contentView.tap(R.id.tv_action_sheet_item)
        (ShadowDialog.getLatestDialog() as ConfirmDialog).window!!.decorView.tap(R.id.dialog_confirm)
        assertEquals("暂无下载课程", row(a, 0).t(R.id.tv_empty_title))
        // Deletion removes the task, its file and the entries in course "201"'s download cache.
        assertTrue(task("f20101") == null && !file.exists() && AppCacheStore.loadVideoDownloadCache()["201"]!!.isEmpty())
    }

    @Test
    fun finishedDownloadPlaysOffline() {
        row(downloaded("13800080014"), 1).performClick()
        // Tapping the finished row starts the play activity, which is built here from that start.
        val c = buildActivity(VideoDownloadPlayActivity::class.java, started()).setup()
        val player = c.get().findViewById<SuperPlayerView>(R.id.superVodPlayerView)
        // The player's first child shows the local play path, so playback uses the downloaded
        // file.
        assertEquals(task("f20101")!!.playPath, (player.getChildAt(0) as TextView).text)
        assertEquals(1, SuperPlayerGlobalConfig.getInstance().renderMode)
        player.getChildAt(1).performClick() // back
        assertTrue(c.get().isFinishing)
        c.destroy()
        // The render mode lives in a global config, so destroying the player must set it back.
        assertEquals(0, SuperPlayerGlobalConfig.getInstance().renderMode)
    }
}
