/*
 * Checks the two ways of leaving an account from settings: logout after a confirm dialog, and
 * deletion through a separate page. Both end in assertSignedOut, which waits for every given
 * screen to finish. It also checks that the cached token and user id are blank and expects the
 * login page to be the next started activity. The logout test opens the about page first, so it
 * also proves that screens other than settings are closed.
 */
package com.zenvetia.jixiang.user

import android.view.View
import app.util.AppCacheStore
import com.velvalix.edu.R
import com.zenvetia.jixiang.login.LoginMobileNumberActivity
import com.zenvetia.jixiang.mine.AboutUsActivity
import dialog.ConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.RouteScreens
import testing.RouteScreens.waitUntil
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class UserSettingActivityTest {

    @Before
    fun setUp() {
        RouteScreens.setUp()
    }

    /** Every open screen is finished, the user's cache is gone and the login page is next. */
    private fun assertSignedOut(vararg screens: android.app.Activity) {
        assertTrue(waitUntil { screens.all { it.isFinishing } })
        // A blank result also covers a removed key, since decodeString falls back to the empty
        // default.
        assertEquals("", AppCacheStore.store.decodeString("user_token", ""))
        assertEquals("", AppCacheStore.store.decodeString("user_id", ""))
        assertEquals(LoginMobileNumberActivity::class.java.name, RouteScreens.nextStarted().component!!.className)
    }

    @Test
    fun logoutAfterConfirm() {
        TestBackend.signIn("13800100002")
        val about = RouteScreens.route<AboutUsActivity>("about_us")
        val settings = RouteScreens.route<UserSettingActivity>("user_setting")
        settings.findViewById<View>(R.id.tv_quit).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("确定退出当前账号吗？", dialog.getMessageView().text.toString())
        dialog.findViewById<View>(R.id.dialog_confirm).performClick()
        assertSignedOut(about, settings)
    }

    @Test
    fun accountDeletion() {
        TestBackend.signIn("13800100003")
        val settings = RouteScreens.route<UserSettingActivity>("user_setting")
        settings.findViewById<View>(R.id.ll_user_cancellation).performClick()
        // Tapping the deletion row starts the cancellation page, which is built here from that
        // intent.
        val cancellation = RouteScreens.start<UserCancellationAccountActivity>(RouteScreens.nextStarted())
        cancellation.findViewById<View>(R.id.tv_logout).performClick()
        assertSignedOut(settings, cancellation)
        assertEquals("账号注销成功", ShadowToast.getTextOfLatestToast())
    }
}
