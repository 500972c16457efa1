/*
 * Robolectric tests drive the SMS login screen against the test backend: typing a number, asking
 * for a code, reading the toast it gives, then logging in with the code the backend last sent to
 * that number. Each test first starts the app's test session and clears the cached user, so the
 * screen begins signed out. The tests check the 60-second countdown on the code button, the
 * agreement prompt, where a new or a complete user lands, the number rules for each dialing code,
 * and that the hidden one-tap login leaves the SMS path in place.
 */
package com.zenvetia.jixiang.login

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.util.AppCacheStore
import backend.BackendServer
import com.velvalix.edu.MainActivity
import com.velvalix.edu.R
import com.zenvetia.jixiang.user.response.UserInfoResponseBody
import com.zenvetia.jixiang.view.wheel.WheelView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.StartAndLogin.nextStarted
import testing.waitUntil
import testing.StartAndLogin
import testing.TestBackend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginMobileNumberActivityTest {

    /**
     * Built on first use, so the screen is created only after setUp has started the backend and
     * cleared the user data; JUnit makes a new test instance for each test, so each test gets a
     * fresh screen.
     */
    private val activity by lazy { Robolectric.buildActivity(LoginMobileNumberActivity::class.java).setup().get() }
    private val phone get() = activity.findViewById<EditText>(R.id.et_phone)
    private val getCode get() = activity.findViewById<TextView>(R.id.tv_get_code)
    /**
     * The toast text that means the backend accepted the number and sent a code.
     */
    private val sent = "验证码短信发送成功，请注意查收。"

    @Before
    fun setUp() {
        StartAndLogin.start()
        AppCacheStore.clearUserData()
    }

    /** Types [mobile], asks for a code and answers the toast it gives. */
    private fun askCode(mobile: String): String? {
        // The count is taken before the click so the wait notices a new toast even when its text
        // matches the one before.
        val shown = ShadowToast.shownToastCount()
        phone.setText(mobile)
        getCode.performClick()
        waitUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun login(mobile: String) {
        // The code is read from the backend's record for this number, so a code must have been
        // requested for it first.
        activity.findViewById<EditText>(R.id.et_code).setText(BackendServer.lastSmsCode(mobile))
        activity.findViewById<View>(R.id.btn_login).performClick()
    }

    @Test
    fun smsLoginCountsDownAsksForTheAgreementAndTakesANewUserToTheSkuPage() {
        assertEquals(sent, askCode("13800040021"))
        assertFalse(getCode.isClickable)
        assertTrue(getCode.text.endsWith("秒"))
        // Moving the main looper 61 seconds on lets the whole countdown run out, after which the
        // button shows its label again and can be clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", getCode.text.toString())
        assertTrue(getCode.isClickable)

        login("13800040021")
        // the agreement box is unticked: the dialog offers to tick it, and nothing is sent yet
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()
        assertTrue(activity.findViewById<CheckBox>(R.id.cb_login_protocol).isChecked)
        // An empty token shows that confirming the dialog only ticked the box and did not log in.
        assertTrue(AppCacheStore.store.decodeString("user_token", "").isNullOrEmpty())

        activity.findViewById<View>(R.id.btn_login).performClick()
        assertEquals(SelectSkuActivity::class.java.name, nextStarted())
        assertFalse(AppCacheStore.store.decodeString("user_token", "").isNullOrEmpty())
        // The default of true means a missing flag would fail here; a new user has no SKUs chosen,
        // which is why the next page is the SKU picker.
        assertFalse(AppCacheStore.store.decodeBool("skuFlag", true))
    }

    @Test
    fun loginCompletionStoresTheSessionAndTakesACompleteProfileToMain() {
        // Signing in through the backend first gives the user id it holds for this number; the
        // cache is then cleared so the SMS login must restore that same id.
        TestBackend.signIn("13800040031")
        val userId = AppCacheStore.store.decodeString("user_id")
        AppCacheStore.clearUserData()

        askCode("13800040031")
        activity.findViewById<CheckBox>(R.id.cb_login_protocol).isChecked = true
        login("13800040031")

        assertEquals(MainActivity::class.java.name, nextStarted())
        assertEquals(userId, AppCacheStore.store.decodeString("user_id"))
        assertFalse(AppCacheStore.store.decodeString("user_token", "").isNullOrEmpty())
        // All three profile flags set is what sends the user to the main screen instead of the SKU
        // picker.
        assertTrue(listOf("skuFlag", "sexFlag", "birthDayFlag").all { AppCacheStore.store.decodeBool(it) })
        assertNotNull(AppCacheStore.store.decodeParcelable("user_info", UserInfoResponseBody::class.java))
    }

    @Test
    fun phoneNumberIsCheckedByItsDialingCode() {
        assertEquals("请输出手机号", askCode(""))
        // Ten digits fail under the default dialing code, and so do eleven digits starting with 2.
        assertEquals("手机号格式不正确", askCode("1380004002"))
        assertEquals("手机号格式不正确", askCode("23800040022"))
        assertTrue(getCode.isClickable)

        // the country picker: Hong Kong, where 8 to 11 digits pass
        activity.findViewById<View>(R.id.tv_country_code).performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is CountryCodeDialog })
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<WheelView>(R.id.view_wheel).currentItem = 1
        picker.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("+852", activity.findViewById<TextView>(R.id.tv_country_code).text.toString())

        // Under +852, seven digits are too few while ten digits pass and a code is sent to that
        // number.
        assertEquals("手机号格式不正确", askCode("1380004"))
        assertEquals(sent, askCode("1380004002"))
        assertNotNull(BackendServer.lastSmsCode("1380004002"))
    }

    @Test
    fun oneTapLoginIsNotAvailableSoTheSmsWayStays() {
        val oneTap = activity.findViewById<View>(R.id.tv_one_key_login)
        // The view is hidden, but a click is still handled: it shows the failure toast, the screen
        // stays open and nothing is started.
        assertEquals(View.GONE, oneTap.visibility)
        oneTap.performClick()
        assertEquals("一键登录失败，请查看当前网络", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
