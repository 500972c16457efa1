package testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.velvalix.edu.R
import com.zenvetia.jixiang.launch.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: the app as its host starts it. The backend stand-in runs, Robolectric starts the
 * manifest's launcher activity, and each screen reached prints what it shows. Not a test (surefire runs it only
 * when named with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        println("backend stand-in: " + TestBackend.start().baseUrl())
        show(Robolectric.buildActivity(LaunchActivity::class.java).setup().get())
        val dialog = ShadowDialog.getLatestDialog()
        println("== dialog\n" + texts(dialog.window!!.decorView).joinToString("\n"))
        println("-> tap 同意并继续")
        dialog.findViewById<View>(R.id.dialog_confirm).performClick()
        follow()

        println("\n== a signed-in user starts the app again")
        TestBackend.signIn("13800000001")
        show(Robolectric.buildActivity(LaunchActivity::class.java).setup().get())
        follow()
    }

    /** Starts each activity the last one started, printing it, until none comes within a few seconds. */
    private fun follow() {
        repeat(5) {
            val next = nextStartedActivity() ?: return
            show(Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get())
        }
    }

    private fun show(activity: Activity) {
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        println("\n== " + activity.javaClass.simpleName)
        println(texts(activity.window.decorView).joinToString("\n"))
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ComposeView && view.childCount > 0 ->
            texts((view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap { texts(it) }
}
