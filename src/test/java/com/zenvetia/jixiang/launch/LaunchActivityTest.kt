/*
 * Drives LaunchActivity's start-up routing. It covers the privacy dialog on first start, declining
 * and accepting it, the version check with a forced update or an unreachable server, and signed-in
 * users sent to main or the SKU page. setUp clears user data and the first-opening flag, so every
 * test starts as a first launch unless it writes the flag false itself. Where the activity went is
 * read with nextStarted or nextStartedActivity. Stored state is read from AppCacheStore's store
 * and the privacy shared preferences.
 */
package com.zenvetia.jixiang.launch

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.AppCacheStore
import backend.BackendServer
import com.velvalix.edu.MainActivity
import com.velvalix.edu.R
import com.zenvetia.jixiang.login.LoginMobileNumberActivity
import com.zenvetia.jixiang.login.SelectSkuActivity
import com.zenvetia.jixiang.update.ApkUpdateActivity
import com.zenvetia.jixiang.update.response.ApkUpdateResponseBody
import com.zenvetia.jixiang.user.response.UserInfoResponseBody
import dialog.ConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testing.nextStartedActivity
import testing.StartAndLogin.nextStarted
import testing.StartAndLogin
import testing.TestBackend
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    @Before
    fun setUp() {
        StartAndLogin.start()
        AppCacheStore.clearUserData()
        // Removing the key lets decodeBool fall back to its default, as on a fresh install.
        AppCacheStore.store.remove("is_first_opening")
    }

    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    @Test
    fun firstStartShowsPrivacyDialog() {
        // The first-opening flag is unset, so the privacy dialog must show.
        Robolectric.buildActivity(LaunchActivity::class.java).setup()

        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(dialog.isShowing)
        assertEquals("同意并继续", dialog.findViewById<TextView>(R.id.dialog_confirm).text.toString())
        assertTrue(dialog.getMessageView().text.contains("《用户协议》和《隐私政策》"))
    }

    @Test
    fun declineFinishesAndAsksAgainNextTime() {
        val activity = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_cancel).performClick()
        assertTrue(activity.isFinishing)
        // Declining leaves the flag unset or true, so the next launch shows the dialog again.
        assertTrue(AppCacheStore.store.decodeBool("is_first_opening", true))
    }

    @Test
    fun acceptRecordsConsentCachesTheOfferedVersionAndGoesToLogin() {
        val activity = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()

        assertEquals(LoginMobileNumberActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
        // Consent is also kept in the "privacy_init" shared preferences.
        assertTrue(activity.getSharedPreferences("privacy_init", Context.MODE_PRIVATE).getBoolean("privacy_init_success", false))
        assertFalse(AppCacheStore.store.decodeBool("is_first_opening", true))
        // the stand-in offers a newer optional release (type 2)
        assertTrue(AppCacheStore.store.decodeBool("optional_update"))
        val offer = AppCacheStore.store.decodeParcelable("version_data", ApkUpdateResponseBody::class.java)
        assertEquals(2, offer!!.type)
        // The target version is the offered one.
        assertEquals(offer.version, AppCacheStore.store.decodeString("target_version"))
    }

    @Test
    fun forcedUpdateOpensTheUpdatePageAndGoesNoFurther() {
        AppCacheStore.store.encode("is_first_opening", false)
        // Set beforehand so the test can show that a forced release clears it.
        AppCacheStore.store.encode("optional_update", true)
        // Published with the forced flag. The finally block withdraws it so later tests do not see
        // it.
        BackendServer.publishRelease("V9.4.0", true)
        try {
            val activity = launch()
            val update = nextStartedActivity()!!
            assertEquals(ApkUpdateActivity::class.java.name, update.component!!.className)
            assertEquals("V9.4.0", update.getParcelableExtra<ApkUpdateResponseBody>("data")!!.version)
            // The cached offer carries type 3 here, where the optional offer in the accept test
            // carries 2.
            assertEquals(3, AppCacheStore.store.decodeParcelable("version_data", ApkUpdateResponseBody::class.java)!!.type)
            assertFalse(AppCacheStore.store.decodeBool("optional_update"))
            // Nothing else is started and the activity stays open.
            assertNull(nextStarted())
            assertFalse(activity.isFinishing)
        } finally {
            BackendServer.withdrawRelease("V9.4.0")
        }
    }

    @Test
    fun failedVersionCheckStillRoutesOn() {
        AppCacheStore.store.encode("is_first_opening", false)
        val url = System.getProperty("api.base.url")
        // ServerSocket(0) takes a free port and closes it, so the base URL points at a port with
        // no listener. The finally block restores the URL even if launch throws.
        System.setProperty("api.base.url", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/")
        val activity = try { launch() } finally { System.setProperty("api.base.url", url) }

        assertEquals(LoginMobileNumberActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedInUserGoesToMainOrToTheSkuPageByTheThreeFlags() {
        AppCacheStore.store.encode("is_first_opening", false)
        // profileDone true must route to main and cache the user info. The false case below must
        // route to the SKU page.
        TestBackend.signIn("13800040011", profileDone = true)
        val activity = launch()
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
        assertNotNull(AppCacheStore.store.decodeParcelable("user_info", UserInfoResponseBody::class.java))

        TestBackend.signIn("13800040012", profileDone = false)
        launch()
        assertEquals(SelectSkuActivity::class.java.name, nextStarted())
    }
}
