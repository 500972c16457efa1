/*
 * Checks the forced update flow end to end under Robolectric. An update offer is routed to the
 * update activity. The first download fails because the backend has not published the release, and
 * a retry after publishing succeeds. The install-permission page then hands off to the package
 * installer. setUp binds FileDownloader's download service by hand so downloads run inside the
 * test, and tearDown withdraws the release again.
 */
package com.zenvetia.jixiang.update

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.liulishuo.filedownloader.services.FileDownloadService
import com.therouter.TheRouter
import com.velvalix.edu.R
import com.zenvetia.jixiang.update.response.ApkUpdateResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.RouteScreens
import testing.RouteScreens.waitUntil
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class ApkUpdateActivityTest {

    @Before
    fun setUp() {
        RouteScreens.setUp()
        // FileDownloader's download service, bound as Android binds it (Robolectric hands out no binder itself).
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent())
        )
    }

    @After
    fun tearDown() = BackendServer.withdrawRelease("V2.0.7")

    @Test
    fun forcedUpdateDownloadsRetriesAndInstalls() {
        // The offer's download URL points at the test backend's apk path for V2.0.7.
        val offer = ApkUpdateResponseBody(9, "V2.0.7", TestBackend.start().baseUrl() + "apk/V2.0.7.apk", 0, "发现新版本", arrayListOf("问题修复"), 3)
        TheRouter.build("http://zenvetia.com/jixiang/update").withParcelable("data", offer).navigation()
        val page = RouteScreens.start<ApkUpdateActivity>(RouteScreens.nextStarted())
        assertEquals("发现新版本", page.findViewById<TextView>(R.id.tv_update_title).text.toString())
        assertEquals("问题修复", page.findViewById<TextView>(R.id.tv_update_content).text.toString())
        // The cancel button is hidden, so the update cannot be dismissed.
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_update_cancel).visibility)

        // The release is not published yet: the download fails and the refresh button offers a retry.
        page.findViewById<View>(R.id.tv_update_confirm).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ApkUpdateDialog
        val refresh = dialog.findViewById<View>(R.id.dialog_apk_refresh)
        // The download runs in the background, so the test polls until the refresh button appears.
        assertTrue(waitUntil { refresh.visibility == View.VISIBLE })
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络不稳定，请重试"))

        BackendServer.publishRelease("V2.0.7", false)
        refresh.performClick()
        // Once the release is published, the retry downloads fully and the update page finishes.
        assertTrue(waitUntil { page.isFinishing })
        assertEquals("下载完成", dialog.findViewById<TextView>(R.id.dialog_apk_progress).text.toString())
        val size = dialog.findViewById<TextView>(R.id.dialog_apk_size).text.toString()
        assertTrue(size, size.matches(Regex("0\\.\\dMB/0\\.\\dMB"))) // as of the last progress callback

        // No install permission yet: the permission page asks for it, then the package installer opens.
        val permission = RouteScreens.start<AndroidOPermissionActivity>(RouteScreens.nextStarted())
        // The permission page starts a settings screen for a result; allowing installs in the
        // package manager and returning RESULT_OK lets it go on to the install intent.
        val settings = shadowOf(permission).nextStartedActivityForResult
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        shadowOf(permission).receiveResult(settings.intent, Activity.RESULT_OK, null)
        val install = RouteScreens.nextStarted()
        // The install intent views the downloaded apk through the app's file provider with the
        // package-archive MIME type.
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.velvalix.edu.provider", install.data!!.authority)
        assertTrue(install.data!!.path!!.endsWith("com.velvalix.edu_zenvetia_V2.0.7_release.apk"))
    }
}
