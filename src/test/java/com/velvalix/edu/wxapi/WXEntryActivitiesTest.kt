/*
 * Checks two WeChat SDK entry activities under Robolectric. The pay entry turns each PayResp into
 * a broadcast limited to this app's package, carrying a success flag and the response's extData,
 * and then finishes. The test reads those broadcasts back from the shadow application. The launch
 * activity is started after a WeChat package and a content provider are registered. It must send a
 * mini program request as a provider query. WeChatProvider records each query's last path segment
 * and arguments in a companion list, which the test compares with the expected request.
 */
package com.velvalix.edu.wxapi

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.Cursor
import android.net.Uri
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The SDK's class files carry no stack map frames; instrumenting them lets the JVM verify them.
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class WXEntryActivitiesTest {

    @Test
    fun payResponseIsBroadcastAsPayResult() {
        val paid = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // The success code with extData "O1001" should give a true flag and "O1001" as
        // bundleDataExt1.
        paid.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK; extData = "O1001" })
        val cancelled = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // extData is never set here, so this broadcast should carry no bundleDataExt1.
        cancelled.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })

        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        // There is one broadcast per onResp, in call order, so index 0 is the paid response and
        // index 1 the cancelled one.
        assertEquals(2, sent.size)
        sent.forEach {
            assertEquals("com.zenvetia.jixiang.ACTION_PAY_RESULT", it.action)
            assertEquals(RuntimeEnvironment.getApplication().packageName, it.`package`)
        }
        assertTrue(sent[0].getBooleanExtra("bundleData", false))
        assertEquals("O1001", sent[0].getStringExtra("bundleDataExt1"))
        // The default here is true, so the assertion passes only if the flag was put explicitly as
        // false, not left absent.
        assertFalse(sent[1].getBooleanExtra("bundleData", true))
        assertNull(sent[1].getStringExtra("bundleDataExt1"))
        assertTrue(paid.isFinishing && cancelled.isFinishing)
    }

    /** WeChat's request provider: keeps the arguments of the last query. */
    class WeChatProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, args: Array<String>?, o: String?): Cursor? {
            // Records "segment [args]". The args!! throws if a query comes without selection
            // arguments. Returning null gives the SDK no cursor.
            queries += uri.lastPathSegment + " " + args!!.toList()
            return null
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, args: Array<String>?) = 0
        /**
         * The list is kept in the companion so the test can read it without the provider instance.
         * Nothing here clears it, so the launch test's equality holds only if no other query has
         * reached it.
         */
        companion object { val queries = mutableListOf<String>() }
    }

    @Test
    fun launchSendsMiniProgramRequestToWeChat() {
        // WeChat installed: its package with the signing certificate the SDK checks, and its request provider.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            // The package signature is built from the hex text in WECHAT_CERT.
            signatures = arrayOf(Signature(WECHAT_CERT))
        })
        // Registers the provider under the authority that receives the SDK's query.
        Robolectric.buildContentProvider(WeChatProvider::class.java).create("com.tencent.mm.sdk.comm.provider")

        Robolectric.buildActivity(WXLaunchMPActivity::class.java).setup()
        // The args are the app id, the mini program id, the page path, 0 and an empty string,
        // which is why the list ends in ", ]".
        assertEquals(listOf("launchWXMiniprogram [YOUR_WX_APP_ID, YOUR_MINI_PROGRAM_ID, pages/index/index, 0, ]"),
            WeChatProvider.queries)
    }

    companion object {
        /**
         * Hex text given to Signature(String), which turns it into the signature bytes of the
         * WeChat package.
         */
        const val WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
    }
}
