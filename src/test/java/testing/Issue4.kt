package testing

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Waiting for the start and login jobs (issue 4): network answers come on a background thread. */
object Issue4 {
    /** Starts the backend stand-in. */
    fun start() {
        TestBackend.start()
    }

    /** Idles the main looper until [cond] holds, for about 2 s at most; answers whether it did. */
    fun waitUntil(cond: () -> Boolean): Boolean {
        repeat(100) { if (cond()) return true; Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        return cond()
    }

    /** The next activity a screen starts, or null if none starts in time. */
    fun nextIntent(): Intent? {
        var next: Intent? = null
        waitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next
    }

    /** The class name of the next activity a screen starts. */
    fun nextStarted(): String? = nextIntent()?.component?.className
}
