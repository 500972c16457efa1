package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Issue 5's wait: runs the main looper until [cond] holds (about 2 s at most); answers whether it did. */
object Issue5 {
    fun waitUntil(cond: () -> Boolean): Boolean {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            Thread.sleep(20)
        }
        return false
    }
}
