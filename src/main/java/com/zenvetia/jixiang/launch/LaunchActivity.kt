/*
 * Runs the app's launch sequence: privacy consent, SDK start-up, an update check and then routing
 * to login, onboarding or the main screen. `onCreate` either shows the agreement dialog on a first
 * launch or skips straight to `initPrivacySdks(false)`. `initPrivacySdks` starts the SDKs and
 * calls `checkAppVersion`, which either opens the forced-update page or calls `routeNextScreen`.
 * The `privacyAgreed` flag is passed along the whole chain. When it is true, login is always
 * redirected. When it is false, a stored token leads to a user-info fetch that picks the next
 * screen.
 */
package com.zenvetia.jixiang.launch

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import cn.jiguang.api.utils.JCollectionAuth
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.mob.MobSDK
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseActivity
import com.zenvetia.jixiang.login.LoginOperatorUtil
import com.zenvetia.jixiang.update.request.ApkUpdateRequestBody
import com.tencent.bugly.crashreport.CrashReport
import com.therouter.TheRouter
import dialog.ConfirmDialog
import network.ServiceFactory
import repository.PushRepository
import toast.ToastUtil
import app.util.AppCacheStore
import app.util.AppConfig
import app.util.StatusBarUtils

class LaunchActivity : BaseActivity() {

    /**
     * Created at construction, using the base URL that AppConfig returns at that moment.
     */
    private val pushRepository = ServiceFactory.create(PushRepository::class.java, AppConfig.baseUrl())


    /**
     * Every path except a type-3 response ends in `routeNextScreen`, including failed requests,
     * null data and exceptions, so launch never stalls on the update check.
     */
    private fun checkAppVersion(privacyAgreed: Boolean) {
        pushRepository.checkApkUpdate(ApkUpdateRequestBody()).observe(this) {
            if (!it.isSuccess || it.data == null) {
                routeNextScreen(privacyAgreed)
                return@observe
            }

            try {
                // Old update markers are cleared before each check, so a stale optional-update
                // flag cannot survive a server response that no longer asks for one.
                AppCacheStore.store.remove("optional_update")
                AppCacheStore.store.remove("target_version")
                AppCacheStore.store.remove("version_data")

                when (it.data.type) {
                    // Type 2 records an optional update for later screens and continues normally.
                    2 -> {
                        AppCacheStore.store.encode("optional_update", true)
                        AppCacheStore.store.encode("target_version", it.data.version)
                        AppCacheStore.store.encode("version_data", it.data)

                        routeNextScreen(privacyAgreed)
                    }

                    // Type 3 opens the update page and does not route onward. On a first launch
                    // this also skips writing `is_first_opening`, so the agreement dialog appears
                    // again next time.
                    3 -> {
                        AppCacheStore.store.encode("version_data", it.data)
                        TheRouter.build("http://zenvetia.com/jixiang/update")
                            .withParcelable("data", it.data)
                            .navigation()
                    }

                    else -> routeNextScreen(privacyAgreed)
                }
            } catch (e: Exception) {
                routeNextScreen(privacyAgreed)
            }
        }
    }

    private fun routeNextScreen(privacyAgreed: Boolean) {
        if (privacyAgreed) {
            // The first-launch flag is cleared only here, after consent and a completed update
            // check.
            AppCacheStore.store.encode("is_first_opening", false)
            LoginOperatorUtil.preLoginOrRedirect(this)
        } else {
            // An empty or missing token means no session, so the user goes to login without a
            // network call.
            if (TextUtils.isEmpty(AppCacheStore.store.decodeString("user_token", ""))) {
                LoginOperatorUtil.preLoginOrRedirect(this)
            } else {
                pushRepository.getUserInfo().observe(this) {
                    if (it.isSuccess) {
                        // A successful response without data is treated like a failed one, but the
                        // user is also shown a toast.
                        if (it.data == null) {
                            ToastUtil.show("获取用户信息异常")
                            LoginOperatorUtil.preLoginOrRedirect(this)
                            return@observe
                        }

                        AppCacheStore.store.encode("user_info", it.data)

                        val skuFlag = AppCacheStore.store.decodeBool("skuFlag")
                        val sexFlag = AppCacheStore.store.decodeBool("sexFlag")
                        val birthDayFlag = AppCacheStore.store.decodeBool("birthDayFlag")

                        // All three onboarding flags must be set to reach the main screen. For
                        // example, `skuFlag` and `sexFlag` true with `birthDayFlag` false sends
                        // the user to SKU selection.
                        if (skuFlag && sexFlag && birthDayFlag) {
                            TheRouter.build("http://zenvetia.com/jixiang/main")
                                .navigation(this)
                        } else {
                            TheRouter.build("http://zenvetia.com/jixiang/loginSelectSku")
                                .navigation(this)
                        }
                        // The launch screen closes only on this branch; the login redirects are
                        // left to `LoginOperatorUtil`.
                        finish()
                    } else {
                        LoginOperatorUtil.preLoginOrRedirect(this)
                    }
                }
            }
        }
    }

    private fun initPrivacySdks(privacyAgreed: Boolean) {
        // The flag is written with `apply()`, so the write to disk is asynchronous and does not
        // block the launch.
        this.getSharedPreferences("privacy_init", Context.MODE_PRIVATE)
            .edit()
            .apply {
                putBoolean("privacy_init_success", true); apply()
            }

        MobSDK.submitPolicyGrantResult(true)
        CrashReport.initCrashReport(applicationContext)

        // The JVerification SDK is started only on the consent path. On later launches
        // `privacyAgreed` is false and this block is skipped.
        if (privacyAgreed) {
            JCollectionAuth.setAuth(this, true)
            JCollectionAuth.enableAutoWakeup(this, false)
            JVerificationInterface.init(this)
            JVerificationInterface.setDebugMode(false)
        }

        checkAppVersion(privacyAgreed)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtils.makeStatusBarTransparent(this)
        setContentView(R.layout.activity_launch)

        // The default of true makes a fresh install, with nothing stored yet, count as a first
        // launch.
        if (AppCacheStore.store.decodeBool("is_first_opening", true)) {
            val prefix = "感谢您信任并使用【" + getString(R.string.app_name) + "App】！使用本软件时，为了帮助您注册验证，课程购买，我们会收集您的部分必要信息，我们有可能会收集手机号码，交易信息等，您有权拒绝或撤回授权。未经您的同意，我们不会向第三方提供、共享您的信息。请您仔细阅读我们的"
            val spannable = SpannableStringBuilder(prefix).apply {
                append("《用户协议》")
                append("和")
                append("《隐私政策》")
                append("，如果您同意本政策内容，请点击“同意”来开始使用我们的产品和服务")
                // Both books in the appended text are 6 characters long, with the 1-character "和"
                // between them. With a prefix length of 100, the first span covers 100 to 106 and
                // the second 107 to 113. Changing any of these appended strings requires new
                // offsets.
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        TheRouter.build("http://zenvetia.com/jixiang/webview")
                            .withString("loadUrl", "https://docs.example/user_center/common_protocal/service.html")
                            .withBoolean("requestAgreement", true)
                            .withString("loadTitle", "用户协议")
                            .navigation(this@LaunchActivity)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#3484FE")
                        ds.isUnderlineText = false
                    }
                }, prefix.length, prefix.length + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Opens the privacy page in the same web view route as the agreement, differing
                // only in URL and title.
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        TheRouter.build("http://zenvetia.com/jixiang/webview")
                            .withString("loadUrl", "https://docs.example/user_center/common_protocal/privacy.html")
                            .withBoolean("requestAgreement", true)
                            .withString("loadTitle", "隐私协议")
                            .navigation(this@LaunchActivity)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#3484FE")
                        ds.isUnderlineText = false
                    }
                }, prefix.length + 6 + 1, prefix.length + 6 + 1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            ConfirmDialog(this).apply {
                setContent("用户协议和隐私政策", "用户协议和隐私政策", "同意并继续", "不同意")

                // `LinkMovementMethod` is what passes taps to the `ClickableSpan`s. The fully
                // transparent highlight hides the tap highlight on the links.
                getMessageView().movementMethod = LinkMovementMethod.getInstance()
                getMessageView().highlightColor = Color.parseColor("#00000000")
                getMessageView().text = spannable

                setListener(object : ConfirmDialog.CommonDialogListener {
                    override fun onConfirm() {
                        initPrivacySdks(true)
                    }

                    // Declining closes the app's entry screen without starting any SDK, so nothing
                    // is recorded and the dialog returns on the next launch.
                    override fun onCancel() {
                        this@LaunchActivity.finish()
                    }
                })

                show()
            }

        } else {
            // On later launches the SDKs still start, but the JVerification block is skipped and
            // routing uses the stored token.
            initPrivacySdks(false)
        }
    }
}
