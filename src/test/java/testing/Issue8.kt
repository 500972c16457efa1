package testing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.velvalix.edu.R
import backend.BackendServer
import com.google.gson.Gson
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo
import com.therouter.TheRouter
import com.therouter.setContext
import app.util.AppCacheStore
import com.zenvetia.jixiang.base.BaseApplication
import com.zenvetia.jixiang.learn.api.CourseItem
import com.zenvetia.jixiang.study.StudyActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Issue 8 (study page, countdown, downloads): waiting, enrolling and opening the study page. */
object Issue8 {
    /** Starts the backend, hands TheRouter this test's application (as its content provider would) and clears the download cache. */
    fun start() {
        TestBackend.start()
        setContext(RuntimeEnvironment.getApplication())
        AppCacheStore.store.remove("video_download_cache")
    }

    fun waitFor(what: String = "condition", cond: () -> Boolean) {
        repeat(250) { if (cond()) return; Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        check(cond()) { "timed out: $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
    }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the next activity start and answers its intent. */
    fun started(): Intent {
        var intent: Intent? = null
        waitFor("started activity") { intent = nextStarted(); intent != null }
        return intent!!
    }

    /** Buys formal course [courseId] for the signed-in user (paid through the test hook); answers the order number. */
    fun enrol(mobile: String, token: String, courseId: Int): String {
        TestBackend.post("course/pay", mapOf("id" to courseId), token)
        return BackendServer.lastOrderNumber(mobile).also { BackendServer.markOrderPaid(it) }
    }

    /** Opens the study page through its route, as the learn tab does, with [courseJson] as courseBody. */
    fun openStudy(courseJson: String): ActivityController<StudyActivity> {
        TheRouter.build("http://zenvetia.com/StudyActivity")
            .withSerializable("courseBody", Gson().fromJson(courseJson, CourseItem::class.java))
            .navigation(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(StudyActivity::class.java, nextStarted()).setup()
    }

    /** Lays [rv] out tall enough for every row and answers the row at adapter [position]. */
    fun row(rv: RecyclerView, position: Int): View {
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The lesson row [index] of the study page (after the header block). */
    fun lesson(a: StudyActivity, index: Int): View =
        row(a.findViewById(R.id.recyclerView), a.mCourseListAdapter.headerLayoutCount + index)

    /** Lets [seconds] pass on the main looper's clock, one second at a time (timers post one step at a time). */
    fun idleFor(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    /** Taps the download entry of lesson [index] (a second after the last tap) and waits for the file. */
    fun download(a: StudyActivity, index: Int) {
        idleFor(1)
        lesson(a, index).findViewById<View>(R.id.ll_download).performClick()
        val fileId = a.mCourseListAdapter.data[index].resourceId
        waitFor("download of $fileId") {
            task(fileId)?.isDownloadFinished == true
        }
    }

    fun task(fileId: String): TXVodDownloadMediaInfo? =
        BaseApplication.getInstance()!!.downloadManager!!.downloadMediaInfoList.firstOrNull { it.dataSource.fileId == fileId }

    const val PUBLIC = """{"id":"201","courseType":1,"classId":5201,"className":"书法公开课体验班","questionnaireId":301,"questionnaireName":"公开课问卷"}"""
}
