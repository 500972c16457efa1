package testing

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Waiting and tapping helpers for the Mine area's tests (issue 9). */
object Issue9 {
    /** Lets the main looper and the backend's answers run until [cond] holds (bounded). */
    fun until(what: String = "condition", cond: () -> Boolean) {
        repeat(150) {
            if (cond()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue("timed out waiting for $what", cond())
    }

    /** The view [id] of row [position] in [list], laid out. */
    fun <T : View> row(list: RecyclerView, position: Int, id: Int): T {
        until("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the next started activity. */
    fun awaitStarted(): Intent {
        var next: Intent? = null
        until("a started activity") { next = nextStarted(); next != null }
        return next!!
    }
}
