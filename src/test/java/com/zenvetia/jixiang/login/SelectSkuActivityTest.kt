/*
 * A Robolectric test walks the SKU picker for a signed-in user with an unfinished profile. It
 * waits for the eight SKUs to load and be laid out, checks that skip opens the gender page but
 * keeps this one, then picks and unpicks items against the limit of four shown in the next button.
 * Submitting finishes the page and sets the SKU flag, and fetching the list again from the backend
 * shows which SKUs were saved.
 */
package com.zenvetia.jixiang.login

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppCacheStore
import app.util.AppConfig
import com.velvalix.edu.R
import network.ServiceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import repository.LoginRepository
import testing.StartAndLogin.nextStarted
import testing.waitUntil
import testing.StartAndLogin
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class SelectSkuActivityTest {

    @Test
    fun upToFourSkusAreChosenThenSubmittedOrSkipped() {
        StartAndLogin.start()
        TestBackend.signIn("13800040041", profileDone = false)
        val activity = Robolectric.buildActivity(SelectSkuActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val next = activity.findViewById<TextView>(R.id.next_button)
        // Both checks are needed: the adapter holding eight items is not enough, since view
        // holders exist only once rows are laid out, and tap depends on them.
        assertTrue(waitUntil { list.adapter!!.itemCount == 8 && list.childCount > 0 })
        fun tap(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        // skip opens the gender page and keeps this one
        activity.findViewById<TextView>(R.id.skip_button).performClick()
        assertEquals(SelectGenderAgeActivity::class.java.name, nextStarted())
        assertFalse(activity.isFinishing)

        listOf(2, 0, 5, 1).forEach { tap(it) }
        assertEquals("下一步（4/4个）", next.text.toString())
        // A fifth pick is refused with a toast and the count stays at 4/4.
        tap(3)
        assertEquals("最多选择4个", ShadowToast.getTextOfLatestToast())
        // Tapping a picked item again unpicks it, 4 becomes 3, and tapping position 7 then fills
        // the fourth place.
        tap(5)
        assertEquals("下一步（3/4个）", next.text.toString())
        tap(7)

        next.performClick()
        assertEquals(SelectGenderAgeActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
        assertTrue(AppCacheStore.store.decodeBool("skuFlag"))
        val skus = ServiceFactory.create(LoginRepository::class.java, AppConfig.baseUrl()).fetchSkuList()
        assertTrue(waitUntil { skus.value != null })
        // Positions 0, 1, 2 and 7 ended up picked, and the saved ids 1, 2, 3 and 8 match them one
        // higher.
        assertEquals(listOf(1L, 2L, 3L, 8L), skus.value!!.data.skuList!!.filter { it.isSelected }.map { it.id })
    }
}
