package testing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.recyclerview.widget.RecyclerView
import app.util.AppCacheStore
import backend.BackendServer
import com.google.gson.Gson
import com.therouter.TheRouter
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseApplication
import com.zenvetia.jixiang.learn.api.CourseItem
import com.zenvetia.jixiang.study.StudyActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Helpers for the tests of the study page, the lesson countdown and downloads. */
interface StudyPages {
    /** Backend up, no download cache. */
    fun start() {
        TestBackend.start()
        AppCacheStore.store.remove("video_download_cache")
    }

    fun View.t(vararg ids: Int) = ids.joinToString(":") { findViewById<TextView>(it).text }
    fun View.tap(id: Int) = findViewById<View>(id).performClick()

    fun waitFor(what: String, cond: () -> Boolean) =
        check(waitUntil(cond = cond)) { "timed out: $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }

    fun started(): Intent = checkNotNull(nextStartedActivity()) { "timed out: started activity" }

    fun webTitle(): String? = started().getStringExtra("loadTitle")

    /** [seconds] pass on the main clock, one at a time: each timer step posts the next. */
    fun idleFor(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    /** Buys course [courseId], paid through the test hook; answers the order number. */
    fun enrol(mobile: String, token: String, courseId: Int): String {
        TestBackend.post("course/pay", mapOf("id" to courseId), token)
        return BackendServer.lastOrderNumber(mobile).also { BackendServer.markOrderPaid(it) }
    }

    /** Opens the study page through its route with [courseJson] as courseBody, as the learn tab does. */
    fun openStudy(courseJson: String): ActivityController<StudyActivity> {
        TheRouter.build("http://zenvetia.com/StudyActivity")
            .withSerializable("courseBody", Gson().fromJson(courseJson, CourseItem::class.java)).navigation(getApplication())
        return Robolectric.buildActivity(StudyActivity::class.java, started()).setup()
    }

    fun layOut(rv: RecyclerView, height: Int) = rv.apply { measure(makeMeasureSpec(320, EXACTLY), makeMeasureSpec(height, EXACTLY)); layout(0, 0, 320, height) }

    /** The row at [position], all rows laid out. */
    fun row(rv: RecyclerView, position: Int): View = layOut(rv, 20000).findViewHolderForAdapterPosition(position)!!.itemView

    fun lesson(a: StudyActivity, index: Int) = row(a.findViewById(R.id.recyclerView), a.mCourseListAdapter.headerLayoutCount + index)

    /** Taps lesson [index]'s download a second after the last tap; waits for the file. */
    fun download(a: StudyActivity, index: Int) {
        idleFor(1)
        lesson(a, index).tap(R.id.ll_download)
        val fileId = a.mCourseListAdapter.data[index].resourceId
        waitFor("download of $fileId") { task(fileId)?.isDownloadFinished == true }
    }

    fun task(fileId: String) = BaseApplication.getInstance()!!.downloadManager!!.downloadMediaInfoList.firstOrNull { it.dataSource.fileId == fileId }

    val PUBLIC get() = """{"id":"201","courseType":1,"classId":5201,"className":"书法公开课体验班","questionnaireId":301,"questionnaireName":"公开课问卷"}"""
}
