package com.zenvetia.jixiang.download

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppCacheStore
import com.tencent.liteav.superplayer.SuperPlayerGlobalConfig
import com.tencent.liteav.superplayer.SuperPlayerView
import com.therouter.TheRouter
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseApplication
import dialog.ConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.Issue8
import testing.Issue8.started
import testing.Issue8.task
import testing.Issue8.waitFor
import testing.TestBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoDownloadTest {
    @Before
    fun setUp() {
        Issue8.start()
    }

    private fun openDownloads(): VideoDownloadActivity {
        TheRouter.build("http://zenvetia.com/videoDownload").navigation(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(VideoDownloadActivity::class.java, started()).setup().get()
    }

    /** Signs [mobile] in, downloads the public course's replay from the study page and opens my downloads, expanded. */
    private fun downloaded(mobile: String): VideoDownloadActivity {
        TestBackend.signIn(mobile)
        val study = Issue8.openStudy(Issue8.PUBLIC).get()
        waitFor("lessons") { study.mCourseListAdapter.data.size == 3 }
        Issue8.download(study, 0)
        return openDownloads().also { row(it, 0).performClick() }
    }

    private fun row(a: VideoDownloadActivity, position: Int) = Issue8.row(a.findViewById<RecyclerView>(R.id.recycler_view), position)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun noDownloadsShowsEmptyView() {
        TestBackend.signIn("13800080010")
        assertEquals("暂无下载课程", text(row(openDownloads(), 0), R.id.tv_empty_title))
    }

    @Test
    fun oneCollapsedGroupPerCourseExpandsToItsLessons() {
        val a = downloaded("13800080011")
        assertEquals(2, a.mVideoDownloadAdapter.data.size)
        assertEquals("书法公开课体验班", text(row(a, 0), R.id.tv_course_title))
        val child = row(a, 1)
        assertEquals("楷书起笔", text(child, R.id.tv_course_name))
        assertEquals("512.00KB", text(child, R.id.tv_video_total))
        assertEquals(View.VISIBLE, child.findViewById<View>(R.id.tv_download_hint).visibility)
        assertEquals(View.GONE, child.findViewById<View>(R.id.iv_video_download_status).visibility)
        row(a, 0).performClick()
        assertEquals(1, a.mVideoDownloadAdapter.data.size)
    }

    @Test
    fun pauseAndResumeFollowTheDownloadState() {
        val a = downloaded("13800080012")
        val manager = BaseApplication.getInstance()!!.downloadManager!!
        val done = task("f20101")!!
        manager.deleteDownloadMediaInfo(done)
        manager.stopDownload(manager.startDownload(done.dataSource))
        val b = openDownloads().also { row(it, 0).performClick() }
        val status = row(b, 1).findViewById<View>(R.id.iv_video_download_status)
        status.performClick() // resume
        status.performClick() // pause
        Issue8.idleFor(1)
        assertEquals(2, task("f20101")!!.downloadState)
        assertTrue(text(row(b, 1), R.id.tv_video_progress).endsWith("%"))
        status.performClick()
        waitFor("finished") { task("f20101")!!.isDownloadFinished }
        assertEquals(View.VISIBLE, row(b, 1).findViewById<View>(R.id.tv_download_hint).visibility)
        assertEquals(512 * 1024L, File(task("f20101")!!.playPath).length())
    }

    @Test
    fun longPressDeletesThroughSheetAndConfirm() {
        val a = downloaded("13800080013")
        val playPath = task("f20101")!!.playPath
        row(a, 1).performLongClick()
        val sheet = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        sheet.contentView.findViewById<TextView>(R.id.tv_action_sheet_item).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.dialog_confirm).performClick()
        assertEquals(0, a.mVideoDownloadAdapter.data.size)
        assertEquals("暂无下载课程", text(row(a, 0), R.id.tv_empty_title))
        assertNull(task("f20101"))
        assertTrue(!File(playPath).exists() && AppCacheStore.loadVideoDownloadCache()["201"]!!.isEmpty())
    }

    @Test
    fun finishedDownloadPlaysOffline() {
        val a = downloaded("13800080014")
        row(a, 1).performClick()
        val intent = started()
        assertEquals("f20101", intent.getStringExtra("field"))
        val c = Robolectric.buildActivity(VideoDownloadPlayActivity::class.java, intent).setup()
        val player = c.get().findViewById<SuperPlayerView>(R.id.superVodPlayerView)
        assertEquals(task("f20101")!!.playPath, (player.getChildAt(0) as TextView).text)
        assertEquals(1, SuperPlayerGlobalConfig.getInstance().renderMode)
        player.getChildAt(1).performClick() // back
        assertTrue(c.get().isFinishing)
        c.destroy()
        assertEquals(0, SuperPlayerGlobalConfig.getInstance().renderMode)
    }

    @Test
    fun debugButtonDeletesTheUsersDownloadsOnly() {
        val a = downloaded("13800080015")
        a.findViewById<View>(R.id.tv_test).performClick()
        assertNull(task("f20101"))
        assertEquals(2, a.mVideoDownloadAdapter.data.size)
    }
}
