/*
 * Runs MainActivity under Robolectric against the test backend, with each test signing in its own
 * phone number first. The tests cover bottom-tab switching and back handling, push-ID binding on
 * start, and the subscribe prompt's once-a-day rule and subscribe button. The last stored prompt
 * time in AppCacheStore decides whether the prompt shows. Asynchronous results are awaited through
 * waitUntil. The final test confirms the subscription by querying the backend with the user's
 * token.
 */
package com.velvalix.edu

import android.view.View
import androidx.navigation.findNavController
import app.util.AppCacheStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import testing.waitUntil
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        // Sign-in and the activity's requests both need the backend running.
        TestBackend.start()
    }

    @Test
    fun tabsSwitchAndBackReturnsToLearnThenFinishes() {
        TestBackend.signIn("13800050001")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findNavController(R.id.nav_host_fragment_activity_main)
        // The learn tab is the start destination.
        assertEquals(R.id.navigation_learn, nav.currentDestination!!.id)

        activity.findViewById<View>(R.id.navigation_course).performClick()
        waitUntil { nav.currentDestination!!.id == R.id.navigation_course }
        assertEquals(R.id.navigation_course, nav.currentDestination!!.id)
        // Tab fragments are tagged with their destination id. Both fragments exist at once, with
        // one shown and the other hidden.
        val course = activity.supportFragmentManager.findFragmentByTag(R.id.navigation_course.toString())!!
        val learn = activity.supportFragmentManager.findFragmentByTag(R.id.navigation_learn.toString())!!
        assertTrue(course.isVisible && learn.isHidden)

        // The first back from another tab returns to learn and must not finish. Only a second
        // back, at learn, finishes the activity.
        activity.onBackPressed()
        waitUntil { nav.currentDestination!!.id == R.id.navigation_learn }
        assertEquals(R.id.navigation_learn, nav.currentDestination!!.id)
        assertTrue(learn.isVisible && course.isHidden && !activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bindsPushRegIdOnStart() {
        TestBackend.signIn("13800050002")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(waitUntil { ShadowLog.getLogsForTag("MobPush").any { it.msg == "绑定成功" } })
    }

    @Test
    fun subscribePromptShowsAtMostOncePerDay() {
        TestBackend.signIn("13800050003")
        // The last showing is stored as exactly one day ago, so the daily limit allows a new
        // prompt now.
        AppCacheStore.store.encode("last_subscribe_dialog_time", System.currentTimeMillis() - 86_400_000L)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<View>(R.id.subscribe_cancel_btn).performClick()
        assertFalse(dialog.isShowing)

        // Still not subscribed, but today's showing is used up.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // This wait is expected to run out: it gives a second dialog time to appear before the
        // assertion proves that none replaced the first.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() !== dialog }
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun subscribeFromPromptSubscribesUser() {
        val token = TestBackend.signIn("13800050004")
        // With no stored time, the prompt counts as never shown.
        AppCacheStore.store.remove("last_subscribe_dialog_time")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null })
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.subscribe_btn).performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "订阅成功" })
        // The state comes from the server rather than the UI, and the test expects 1 after
        // subscribing.
        val state = TestBackend.post("course/subscribe/state", mapOf("os" to 1, "deviceType" to 1), token)
        assertEquals(1, state.get("subscribeState").asInt)
    }
}
