package testing

import android.app.Activity
import android.content.Intent
import com.therouter.TheRouter
import org.robolectric.Robolectric

/** Test helpers: bounded waits on the main looper, and following the app's navigation. */
object RouteScreens {

    /** Starts the backend stand-in. */
    fun setUp() {
        TestBackend.start()
    }

    /** Runs the main looper, its clock keeping pace (FileDownloader hands its callbacks on 10 ms late), until [cond] holds. */
    fun waitUntil(cond: () -> Boolean): Boolean = testing.waitUntil(clock = true, cond = cond)

    /** The next activity the app started (TheRouter starts with startActivity). */
    fun nextStarted(): Intent = checkNotNull(nextStartedActivity(clock = true)) { "no activity started" }

    /** Opens route `http://zenvetia.com/jixiang/<path>` as the app does and creates the activity it reaches. */
    fun <T : Activity> route(path: String): T {
        TheRouter.build("http://zenvetia.com/jixiang/$path").navigation()
        return start(nextStarted())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}
