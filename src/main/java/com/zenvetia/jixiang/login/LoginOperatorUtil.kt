/*
 * Handles phone sign-in through the JiGuang verification SDK, with a fallback to the mobile-number
 * login screen. preLoginOrRedirect checks that the SDK is usable, prelogins, and then calls
 * launchOneKeyLogin; if the SDK is not usable it redirects instead. launchOneKeyLogin builds the
 * carrier auth page and passes the token from a successful result to requestLogin. requestLogin
 * posts the login, caches the token and three profile flags in AppCacheStore, then fetches and
 * caches user info. It then fires the optional callback and routes by the flags. Both network
 * results are observed with the calling activity passed as the owner.
 */
package com.zenvetia.jixiang.login

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.RequestCallback
import cn.jiguang.verifysdk.api.VerifyListener
import com.zenvetia.jixiang.base.BaseActivity
import com.zenvetia.jixiang.login.request.LoginRequestBody
import com.tencent.bugly.crashreport.CrashReport
import com.therouter.TheRouter
import app.util.AppCacheStore
import app.util.AppConfig
import app.util.Logger
import app.util.ScreenUtils
import network.ServiceFactory
import org.json.JSONObject
import repository.LoginRepository
import repository.PushRepository
import toast.ToastUtil

class LoginOperatorUtil {

    companion object {

        /**
         * requestLogin invokes this only after both the login call and the user-info call succeed
         * with non-null data, and just before it navigates.
         */
        interface LoginCallback {
            fun onAuthSuccess()
        }

        /**
         * 使用极光一键登录
         */
        fun launchOneKeyLogin(
            context: BaseActivity
        ) {
            // Taps on the custom text button close the SDK auth activity without animation and
            // open mobile-number login, using the outer context for navigation.
            val uiClick = JVerifyUIClickCallback { clickContext, _ -> //设置自定义view的点击事件
                val activity = clickContext as Activity
                activity.overridePendingTransition(0, 0);
                activity.finish();
                TheRouter.build("http://zenvetia.com/jixiang/loginMobileNumber").navigation(context)
            }
            // The view is created before the builder because addCustomView needs the instance. Its
            // text, color and layout are set after build() through the same reference.
            val otherLogin = TextView(context)
            val builder = JVerifyUIConfig.Builder()
                .setStatusBarHidden(true) //隐藏状态栏
                .setNavTransparent(true) //导航栏透明
                .setNavHidden(true) //隐藏导航栏
                .setLogoHeight(72)
                .setLogoWidth(72)
                .setLogoImgPath("login_logo") //logo图标
                .setNumberColor(-0xCCCCCD) //手机号码字体颜色
                .setNumberSize(24) //手机号码字体大小
                .setNumberTextBold(true)
                .setLogBtnText("本机号码一键登录") //登录按钮文字
                .setLogBtnTextColor(Color.WHITE) //登录按钮文字颜色
                .setLogBtnHeight(49)
                .setLogBtnWidth(311)
                .setLogBtnTextBold(true)
                .setLogBtnImgPath("login_one_key_btn_bg") //登录按钮图片
                .setLogBtnTextSize(18)
                .setAppPrivacyOne(
                    "用户协议",
                    "https://docs.example/user_center/common_protocal/service.html"
                )
                .setAppPrivacyTwo(
                    "隐私政策",
                    "https://docs.example/user_center/common_protocal/privacy.html"
                )
                .setAppPrivacyColor(-0x99999A, -0x99999A)
                .enablePrivacyCheckDialog(true)
                .enableHintToast(true, Toast(context))
                .setPrivacyMarginB(32) //隐私栏距离底部
                .setCheckedImgPath("login_checkbox_checked") //选择框选中的图片
                .setUncheckedImgPath("login_checkbox_unchecked") //选择框未选中的图片
                .setPrivacyTextCenterGravity(true) //隐私政策文字居中(多行的情况)
                .setPrivacyTextSize(12) //隐私政策字体大小
                .setAppPrivacyColor(-0x1000000, -0xD97410) //隐私政策文字颜色
                .setPrivacyWithBookTitleMark(true)
                .addCustomView(otherLogin, true, uiClick) //添加文本按钮
                .build()

            // 设置属性
            otherLogin.text = "其他手机号登录"
            // The top margin is 24 + logBtnOffsetY + 49 dp, where 49 matches setLogBtnHeight. For
            // example, an offset of 200 gives a 273 dp margin, converted to pixels.
            val rp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            rp.setMargins(
                0,
                ScreenUtils.dpToPxSystem((24 + builder.logBtnOffsetY + 49).toFloat()),
                0,
                0
            )
            rp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // This is the same value as the second color passed to the last setAppPrivacyColor, so
            // the link matches the agreement link color.
            otherLogin.setTextColor(-0xD97410)
            otherLogin.textSize = 14f

            otherLogin.layoutParams = rp

            // The config must be applied before loginAuth so the auth page it opens uses this UI.
            JVerificationInterface.setCustomUIWithConfig(builder)
            JVerificationInterface.loginAuth(
                context,
                false,
                object : VerifyListener {
                    // Only code 6000 is treated as success, and its content is sent as the login
                    // token. Any other code is reported to Bugly as a caught exception and nothing
                    // is shown to the user.
                    override fun onResult(code: Int, content: String?, operator: String?, extras: JSONObject?) {
                        Logger.info("一键登录 onResult:code ${code}, operator:${operator}")
                        if (code == 6000) {
                            val login = LoginRequestBody(0)
                            login.loginToken = content

                            // Both repositories are built against AppConfig.baseUrl() on each
                            // successful SDK result.
                            val loginRepository =
                                ServiceFactory.create(LoginRepository::class.java, AppConfig.baseUrl())
                            val userRepository =
                                ServiceFactory.create(PushRepository::class.java, AppConfig.baseUrl())

                            requestLogin(
                                loginRepository,
                                userRepository,
                                context, login,
                                object : LoginCallback {
                                    // Dismisses the SDK auth page once login and user info are
                                    // cached; the dismissal result is ignored.
                                    override fun onAuthSuccess() {
                                        JVerificationInterface.dismissLoginAuthActivity(
                                            false, object : RequestCallback<String> {
                                                override fun onResult(resultCode: Int, result: String?) {}
                                            }
                                        )
                                    }

                                }
                            )
                        } else {
                            CrashReport.postCatchedException(Throwable("一键登录失败:code $code content:$content"))
                        }
                    }
                }, object : AuthPageEventListener() {
                    // When the SDK reports event 1, the activity that started the flow is finished
                    // without a transition animation.
                    override fun onEvent(cmd: Int, msg: String?) {
                        if (cmd == 1) {
                            context.overridePendingTransition(0, 0);
                            context.finish();
                        }
                    }

                }
            )
        }

        /**
         * One-key login needs both checkVerifyEnable and isInitSuccess to be true.
         */
        fun preLoginOrRedirect(context: BaseActivity, failureToastMsg: String = "") {
            val enable = JVerificationInterface.checkVerifyEnable(context)
            val initSuccess = JVerificationInterface.isInitSuccess()
            if (enable && initSuccess) {
                // preLogin waits up to 5000 ms. Its callback opens the auth page whatever code
                // comes back, and only logs that code.
                JVerificationInterface.preLogin(context, 5000) { code, content, _ ->
                    Logger.debug("[$code]message=$content")
                    launchOneKeyLogin(context)
                }
            } else {
                // With the default empty message, no toast is shown.
                if (!TextUtils.isEmpty(failureToastMsg)) {
                    ToastUtil.show(failureToastMsg)
                }

                // If the caller is already the mobile-number login screen, it stays open and no
                // new one is started.
                if (context is LoginMobileNumberActivity) {
                    return
                }

                // The current activity is finished after navigating, so back does not return to
                // it.
                TheRouter.build("http://zenvetia.com/jixiang/loginMobileNumber").navigation(context)
                context.finish()
            }
        }

        /**
         * Runs the two-step login: the login call first, then a user-info request only after a
         * successful login. Callback and routing happen only when both steps succeed.
         */
        fun requestLogin(
            loginApiService: LoginRepository,
            userApiService: PushRepository,
            activity: BaseActivity,
            loginBody: LoginRequestBody,
            callback: LoginCallback? = null
        ) {
            loginApiService.login(
                loginBody
            ).observe(activity) { loginResponse ->
                if (loginResponse.isSuccess) {
                    // A success response with no data shows a toast and stops. Nothing is cached
                    // and user info is not requested.
                    if (loginResponse.data == null) {
                        ToastUtil.show("获取Token异常")
                        return@observe
                    }

                    Logger.debug("登录成功 用户Id:${loginResponse.data!!.clientId}")

                    // The token, id and flags are written before user info is fetched. If that
                    // later call fails or returns no data, these values stay cached and no
                    // navigation happens.
                    AppCacheStore.store.encode("user_token", loginResponse.data!!.token)
                    AppCacheStore.store.encode("user_id", loginResponse.data!!.clientId)
                    AppCacheStore.store.encode("skuFlag", loginResponse.data!!.skuFlag)
                    AppCacheStore.store.encode("sexFlag", loginResponse.data!!.sexFlag)
                    AppCacheStore.store.encode("birthDayFlag", loginResponse.data!!.birthDayFlag)

                    // The user-info request is issued only after the token has been stored.
                    userApiService.getUserInfo().observe(activity) {
                        if (it.isSuccess) {
                            if (it.data == null) {
                                ToastUtil.show("获取用户信息异常")
                                return@observe
                            }
                            AppCacheStore.store.encode("user_info", it.data)
                            // The callback runs before navigation. In the one-key flow this closes
                            // the auth page first.
                            callback?.onAuthSuccess()

                            // All three flags true routes to main, and any false flag routes to
                            // sku selection. For example, a true skuFlag with a false sexFlag goes
                            // to loginSelectSku. These calls pass no context, unlike the other
                            // navigations here.
                            if (loginResponse.data!!.skuFlag && loginResponse.data!!.sexFlag && loginResponse.data!!.birthDayFlag) {
                                TheRouter.build("http://zenvetia.com/jixiang/main").navigation()
                            } else {
                                TheRouter.build("http://zenvetia.com/jixiang/loginSelectSku").navigation()
                            }
                        }
                    }
                }
            }
        }
    }
}
