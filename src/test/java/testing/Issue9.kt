package testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppCacheStore
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvalix.edu.R
import com.therouter.setContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Helpers for the Mine area's tests (issue 9). */
object Issue9 {
    /**
     * Starts the backend stand-in and hands TheRouter this test's application, as its content provider does once
     * per process. The cache store outlives a test's application, so the update flag is cleared.
     */
    fun setUp() {
        TestBackend.start()
        setContext(RuntimeEnvironment.getApplication())
        AppCacheStore.store.remove("optional_update")
    }

    /** Runs the main looper while the backend answers, until [cond] holds (bounded). */
    fun until(what: String, cond: () -> Boolean) {
        repeat(150) {
            if (cond()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue("timed out waiting for $what", cond())
    }

    /** Starts [page] and waits until its list [listId] holds [rows] rows. */
    fun <A : Activity> openList(page: Class<A>, listId: Int, rows: Int): Pair<A, RecyclerView> {
        val activity = Robolectric.buildActivity(page).setup().get()
        val list = activity.findViewById<RecyclerView>(listId)
        until("$rows rows") { list.adapter!!.itemCount == rows }
        return activity to list
    }

    /** The view [id] of row [position], laid out. */
    fun <T : View> row(list: RecyclerView, position: Int, id: Int): T {
        until("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun awaitStarted(): Intent {
        var next: Intent? = null
        until("a started activity") { next = nextStarted(); next != null }
        return next!!
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Loads page 2 (the last) of [list] by pulling up, then pulls again: the next page is empty and all [total]
     * rows are shown, so no more data, and no further load starts.
     */
    fun loadToTheEnd(activity: Activity, list: RecyclerView, total: Int) {
        val swipe = activity.findViewById<SmartRefreshLayout>(R.id.swipe_layout)
        until("load more") { swipe.autoLoadMore() }
        until("$total rows") { list.adapter!!.itemCount == total }
        until("load more") { swipe.autoLoadMore() }
        until("no more data") { !swipe.isLoading && !swipe.autoLoadMore() }
        assertEquals(total, list.adapter!!.itemCount)
    }

    /** Waits for the web page the app opens: its address and title. */
    fun awaitWebPage(): Pair<String, String?> {
        val intent = awaitStarted()
        assertEquals("com.zenvetia.jixiang.web.WebViewActivity", intent.component!!.className)
        return intent.getStringExtra("loadUrl")!! to intent.getStringExtra("loadTitle")
    }
}
