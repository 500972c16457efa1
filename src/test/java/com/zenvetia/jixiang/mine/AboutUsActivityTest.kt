/*
 * Robolectric tests open the About Us page by its route and check what it shows from cached
 * version data. With nothing cached it shows the app version, says it is up to date, turns off
 * recommended pushes through its switch and opens the privacy policy in a web page. With an
 * offered release cached, it shows the target version and opens the update page, whose cancel
 * closes it.
 */
package com.zenvetia.jixiang.mine

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.util.AppCacheStore
import com.velvalix.edu.R
import com.zenvetia.jixiang.update.ApkUpdateActivity
import com.zenvetia.jixiang.update.response.ApkUpdateResponseBody
import com.zenvetia.jixiang.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.RouteScreens
import testing.RouteScreens.waitUntil
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class AboutUsActivityTest {

    @Before
    fun setUp() {
        RouteScreens.setUp()
        // Removing these keys makes each test start from the defaults the page uses when nothing
        // is cached.
        listOf("optional_update", "target_version", "version_data", "push_recommend").forEach { AppCacheStore.store.remove(it) }
    }

    @Test
    fun upToDateVersionPolicyAndPushSwitch() {
        val about = RouteScreens.route<AboutUsActivity>("about_us")
        assertEquals("V2.0.0", about.findViewById<TextView>(R.id.tv_app_version_name).text.toString())
        // The target version stays hidden when no update is on offer.
        assertEquals(View.GONE, about.findViewById<View>(R.id.tv_target_version).visibility)
        about.findViewById<View>(R.id.ll_version_update).performClick()
        assertEquals("当前已为最新版本", ShadowToast.getTextOfLatestToast())

        val switch = about.findViewById<SwitchCompat>(R.id.switch_recommend)
        // The switch starts on; after a click the stored value is false, and the default of true
        // means a missing key would fail.
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(AppCacheStore.store.decodeBool("push_recommend", true))

        about.findViewById<View>(R.id.ll_privacy_policy).performClick()
        val policy = RouteScreens.start<WebViewActivity>(RouteScreens.nextStarted())
        val web = shadowOf(policy.findViewById<WebView>(R.id.web_view))
        assertTrue(waitUntil { web.lastLoadedUrl != null })
        // The policy address is the backend's base address plus the agreement path for privacy.
        assertEquals(TestBackend.start().baseUrl() + "h5/agreement?name=privacy", web.lastLoadedUrl)
    }

    @Test
    fun offeredUpdateOpensUpdatePage() {
        // What the start-up version check keeps when a newer release is offered.
        val offer = ApkUpdateResponseBody(2, "V2.1.0", TestBackend.start().baseUrl() + "apk/V2.1.0.apk", 0, "发现新版本", arrayListOf("新增课程下载"), 2)
        // All three values are written before the page opens, since it reads them when created.
        AppCacheStore.store.encode("optional_update", true)
        AppCacheStore.store.encode("target_version", "V2.1.0")
        AppCacheStore.store.encode("version_data", offer)

        val about = RouteScreens.route<AboutUsActivity>("about_us")
        val target = about.findViewById<TextView>(R.id.tv_target_version)
        assertEquals(View.VISIBLE, target.visibility)
        assertEquals("V2.1.0", target.text.toString())
        about.findViewById<View>(R.id.ll_version_update).performClick()
        val update = RouteScreens.start<ApkUpdateActivity>(RouteScreens.nextStarted())
        assertEquals("新增课程下载", update.findViewById<TextView>(R.id.tv_update_content).text.toString())
        val cancel = update.findViewById<View>(R.id.tv_update_cancel)
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        assertTrue(update.isFinishing)
    }
}
