package testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.therouter.TheRouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Issue 10's test helpers: bounded waits on the main looper, and following the app's navigation. */
object Issue10 {

    /** Starts the backend stand-in. */
    fun setUp() {
        TestBackend.start()
    }

    /**
     * Runs the main looper, its clock keeping pace (FileDownloader hands its callbacks on 10 ms late), until [cond]
     * holds, for at most about 6 s; answers whether it held.
     */
    fun waitUntil(cond: () -> Boolean): Boolean {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The next activity the app started (TheRouter starts with startActivity). */
    fun nextStarted(): Intent {
        var next: Intent? = null
        check(waitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }) { "no activity started" }
        return next!!
    }

    /** Opens route `http://zenvetia.com/jixiang/<path>` as the app does and creates the activity it reaches. */
    fun <T : Activity> route(path: String): T {
        TheRouter.build("http://zenvetia.com/jixiang/$path").navigation()
        return start(nextStarted())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}
