package testing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppCacheStore
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvalix.edu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers for the Mine area's tests. */
object MineScreens {
    /** Backend on, no new version flagged. */
    fun setUp() {
        TestBackend.start()
        AppCacheStore.store.remove("optional_update")
    }

    /** Runs the main looper, its clock keeping pace, until [cond] holds. */
    fun until(what: String, cond: () -> Boolean) = assertTrue("timed out waiting for $what", waitUntil(clock = true, cond = cond))

    fun <A : Activity> openList(page: Class<A>, listId: Int, rows: Int): Pair<A, RecyclerView> {
        val activity = Robolectric.buildActivity(page).setup().get()
        val list = activity.findViewById<RecyclerView>(listId)
        until("$rows rows") { list.adapter!!.itemCount == rows }
        return activity to list
    }

    fun <T : View> row(list: RecyclerView, position: Int, id: Int): T {
        until("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun awaitStarted(): Intent = checkNotNull(nextStartedActivity(clock = true)) { "timed out waiting for a started activity" }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Pulls up for the last page, then again: the next page is empty with all [total] rows shown, so no more data. */
    fun loadToTheEnd(activity: Activity, list: RecyclerView, total: Int) {
        val swipe = activity.findViewById<SmartRefreshLayout>(R.id.swipe_layout)
        until("load more") { swipe.autoLoadMore() }
        until("$total rows") { list.adapter!!.itemCount == total }
        until("load more") { swipe.autoLoadMore() }
        until("no more data") { !swipe.isLoading && !swipe.autoLoadMore() }
        assertEquals(total, list.adapter!!.itemCount)
    }

    /** The web page the app opens: address and title. */
    fun awaitWebPage(): Pair<String, String?> {
        val intent = awaitStarted()
        assertEquals("com.zenvetia.jixiang.web.WebViewActivity", intent.component!!.className)
        return intent.getStringExtra("loadUrl")!! to intent.getStringExtra("loadTitle")
    }
}
