/*
 * Shows the about page and connects its rows to cached flags: an update row, two agreement rows
 * and a push-recommendation switch. onCreate reads each flag once from AppCacheStore.store, so the
 * update row behaves the same for the life of the screen. The switch writes its own key back on
 * every change. The update row and the agreement rows open other screens through TheRouter paths
 * and pass what those screens need as extras.
 */
package com.zenvetia.jixiang.mine

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.update.response.ApkUpdateResponseBody
import com.therouter.TheRouter
import app.util.AppCacheStore
import toast.ToastUtil

class AboutUsActivity : BaseTitleActivity() {

    override fun getPageTitle(): String {
        return "关于我们"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_app_version_name).text = "V2.0.0"

        // Defaults to false. With nothing cached, the target version view keeps the visibility the
        // layout gives it, and the update row only shows a toast.
        val isOptionalUpdate = AppCacheStore.store.decodeBool("optional_update", false)
        val tvTargetVersion = findViewById<TextView>(R.id.tv_target_version)
        if (isOptionalUpdate) {
            tvTargetVersion.visibility = View.VISIBLE
            val targetVersion =
                AppCacheStore.store.decodeString("target_version")
            tvTargetVersion.text = "$targetVersion"
        }
        findViewById<LinearLayout>(R.id.ll_version_update).setOnClickListener {
            // Uses the flag captured when the page was created, not a fresh read. A flag changed
            // while this page is open takes effect only after the page is created again.
            if (isOptionalUpdate) {
                val targetVersionData =
                    AppCacheStore.store.decodeParcelable("version_data", ApkUpdateResponseBody::class.java)
                TheRouter.build("http://zenvetia.com/jixiang/update")
                    .withParcelable("data", targetVersionData)
                    .navigation()
            } else {
                // Shown whenever the cached flag was false when the page opened.
                ToastUtil.show("当前已为最新版本")
            }
        }
        findViewById<LinearLayout>(R.id.ll_privacy_policy).setOnClickListener {
            TheRouter.build("http://zenvetia.com/jixiang/webview")
                .withString("loadUrl", "https://docs.example/user_center/common_protocal/privacy.html")
                .withBoolean("requestAgreement", true).withString("loadTitle", "隐私协议").navigation(this)
        }
        findViewById<LinearLayout>(R.id.ll_user_Agreement).setOnClickListener {
            TheRouter.build("http://zenvetia.com/jixiang/webview")
                .withString("loadUrl", "https://docs.example/user_center/common_protocal/service.html")
                .withBoolean("requestAgreement", true).withString("loadTitle", "用户协议").navigation(this)
        }
        // Defaults to true, so recommendations count as on until the user turns the switch off.
        val isOpenPushRecommend =
            AppCacheStore.store.decodeBool("push_recommend", true)
        val switchRecommend = findViewById<SwitchCompat>(R.id.switch_recommend)
        // Set before the listener is attached, so setting the initial state does not cause a
        // write.
        switchRecommend.isChecked = isOpenPushRecommend
        // On each toggle, stores isChecked under push_recommend, so the cache always matches what
        // the switch shows.
        switchRecommend.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                //开启接收推送
                AppCacheStore.store.encode("push_recommend", true)
            } else {
                AppCacheStore.store.encode("push_recommend", false)
            }
        }
    }

}
