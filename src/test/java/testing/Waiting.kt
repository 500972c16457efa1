package testing

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Network answers and downloads come on background threads: runs the main looper every 20 ms of wall time until
 * [cond] holds, for about 6 s at most, and answers whether it held. With [clock] the looper's clock keeps pace, so
 * delayed posts (FileDownloader's callbacks, refresh animations) run too.
 */
fun waitUntil(clock: Boolean = false, cond: () -> Boolean): Boolean {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).run { if (clock) idleFor(Duration.ofMillis(20)) else idle() }
        if (cond()) return true
        Thread.sleep(20)
    }
    return false
}

/** The next activity the app starts, or null if none starts in time. */
fun nextStartedActivity(clock: Boolean = false): Intent? {
    var next: Intent? = null
    waitUntil(clock) { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
    return next
}
