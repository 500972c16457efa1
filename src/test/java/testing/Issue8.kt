package testing

import android.content.Intent
import android.os.Looper
import backend.BackendServer
import com.google.gson.Gson
import com.therouter.TheRouter
import com.zenvetia.jixiang.learn.api.CourseItem
import com.zenvetia.jixiang.study.StudyActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 8 (study page, countdown, downloads): waiting, enrolling and opening the study page. */
object Issue8 {
    fun waitFor(what: String = "condition", cond: () -> Boolean) {
        repeat(250) { if (cond()) return; Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        check(cond()) { "timed out: $what" }
    }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Buys formal course [courseId] for the signed-in user (paid through the test hook); answers the order number. */
    fun enrol(mobile: String, token: String, courseId: Int): String {
        TestBackend.post("course/pay", mapOf("id" to courseId), token)
        return BackendServer.lastOrderNumber(mobile).also { BackendServer.markOrderPaid(it) }
    }

    /** Opens the study page through its route, as the learn tab does, with [courseJson] as courseBody. */
    fun openStudy(courseJson: String): StudyActivity {
        TheRouter.build("http://zenvetia.com/StudyActivity")
            .withSerializable("courseBody", Gson().fromJson(courseJson, CourseItem::class.java))
            .navigation(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(StudyActivity::class.java, nextStarted()).setup().get()
    }

    const val PUBLIC = """{"id":"201","courseType":1,"classId":5201,"className":"书法公开课体验班","questionnaireId":301,"questionnaireName":"公开课问卷"}"""
}
