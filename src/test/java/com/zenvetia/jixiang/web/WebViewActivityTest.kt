/*
 * Exercises WebViewActivity under Robolectric. It checks which URL loads for an agreement title
 * and which header, settings and login cookie the page gets. It also checks that back walks web
 * history before closing, and that a file chooser becomes a gallery pick whose result reaches the
 * page's callback. Each page is started with loadUrl, loadTitle and requestAgreement extras, and
 * the web view's shadow reports what was loaded. The cookie check makes a real HTTP call to the
 * test backend with the signed-in user's cookie.
 */
package com.zenvetia.jixiang.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import app.util.AppCacheStore
import com.velvalix.edu.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import testing.RouteScreens
import testing.RouteScreens.waitUntil
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private val base get() = TestBackend.start().baseUrl()

    @Before
    fun setUp() {
        RouteScreens.setUp()
    }

    private fun open(url: String, title: String, agreement: Boolean): WebViewActivity = RouteScreens.start(
        Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("loadUrl", url).putExtra("loadTitle", title).putExtra("requestAgreement", agreement)
    )

    @Test
    fun agreementUrlIsChosenByTitle() {
        val given = "https://docs.example/user_center/common_protocal/notice.html"
        // With requestAgreement true, the two agreement titles replace the given URL with the
        // backend's agreement pages, while any other title keeps the given URL.
        mapOf(
            "用户协议" to base + "h5/agreement?name=user",
            "隐私协议" to base + "h5/agreement?name=privacy",
            "购课须知" to given
        ).forEach { (title, expected) ->
            val page = open(given, title, true)
            val web = shadowOf(page.findViewById<WebView>(R.id.web_view))
            // The URL loads after setup, so the test waits for it before comparing.
            assertTrue(title, waitUntil { web.lastLoadedUrl != null })
            assertEquals(expected, web.lastLoadedUrl)
            assertEquals(title, page.findViewById<TextView>(R.id.title_text).text.toString())
        }
    }

    @Test
    fun pageGetsH5TokenCookieAndBackWalksHistory() {
        TestBackend.signIn("13800100005")
        val url = base + "h5/agreement?name=user"
        val page = open(url, "活动", false)
        val webView = page.findViewById<WebView>(R.id.web_view)
        val web = shadowOf(webView)
        assertTrue(waitUntil { web.lastLoadedUrl != null })
        assertEquals(url, web.lastLoadedUrl)
        // The load carries this Referer header, and the settings block mixed content.
        assertEquals("http://pay.example", web.lastAdditionalHttpHeaders["Referer"])
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        // The cookie is the user's H5 login: the page served with it names the user.
        val cookie = CookieManager.getInstance().getCookie(url)
        // Sends the cookie that the activity stored for the URL; the backend's page names the
        // cached user id only if that cookie carries the login.
        val html = OkHttpClient().newCall(Request.Builder().url(url).header("Cookie", cookie).build()).execute().body!!.string()
        assertTrue(html, html.contains("用户 " + AppCacheStore.store.decodeString("user_id", "")))

        // A link inside the page, then back: the web view goes back first, the page closes after.
        web.pushEntryToHistory(url)
        val link = base + "h5/agreement?name=privacy"
        web.webViewClient.shouldOverrideUrlLoading(webView, link)
        web.pushEntryToHistory(link)
        web.webViewClient.onPageFinished(webView, link)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.title_close).visibility)
        // The first back goes back inside the web view to the original URL; the second, with no
        // history left, finishes the page.
        page.findViewById<View>(R.id.title_back).performClick()
        assertFalse(page.isFinishing)
        assertEquals(url, webView.originalUrl)
        page.findViewById<View>(R.id.title_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun imageChooserOpensGalleryWithTodaysPermission() {
        val page = open(base + "h5/agreement?name=user", "活动", false)
        val webView = page.findViewById<WebView>(R.id.web_view)
        // With the image permission already granted, the chooser can go straight to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        var chosen: Array<Uri>? = null
        // The callback only records the URIs handed back.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { chosen = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })
        lateinit var pick: ShadowActivity.IntentForResult
        // The gallery intent is started asynchronously, so the test polls for it and keeps it for
        // the result.
        assertTrue(waitUntil { shadowOf(page).nextStartedActivityForResult?.also { pick = it } != null })
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = Uri.parse("content://media/external/images/media/7")
        // One image URI returned as the result data must reach the callback as a one-element
        // array.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        assertEquals(image, chosen!!.single())
    }
}
