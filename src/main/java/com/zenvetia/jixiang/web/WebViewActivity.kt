/*
 * Hosts one WebView page and loads either an agreement link or a page carrying a token cookie,
 * chosen by public fields that callers must set before onCreate runs. onCreate sets up the WebView
 * and installs a WebViewClient. That client hands app-scheme links to external apps and reloads
 * web links with a Referer header. It also installs a WebChromeClient that handles fullscreen
 * video and image picking. Image picking is a chain: onShowFileChooser stores the page's callback,
 * permissionLauncher asks for read access, imageLauncher returns the chosen image, and each branch
 * answers the stored callback. Back presses walk the WebView history before the screen closes.
 */
package com.zenvetia.jixiang.web

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import app.util.AppConfig
import app.util.Logger
import repository.PushRepository
import token.TokenRepository
import network.ServiceFactory
import toast.ToastUtil
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.course.api.H5TokenResponseBody
import com.zenvetia.jixiang.user.response.AgreementInfoResponseBody
import com.tencent.bugly.crashreport.CrashReport

class WebViewActivity : BaseTitleActivity() {

    /**
     * A non-null customView means fullscreen video is showing. onShowCustomView uses it to refuse
     * a second request, and onHideCustomView clears it.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Read only in onCreate. In agreement mode it is the fallback when the title names neither
     * agreement; otherwise it is the page that gets the token cookie.
     */
    @JvmField
    var url: String? = ""
    /**
     * Shown as the title, and in agreement mode searched for the agreement keywords that pick
     * which URL to load.
     */
    @JvmField
    var pageTitle: String? = ""
    private lateinit var webView: WebView
    private var fullscreenContainer: FrameLayout? = null
    /**
     * When true, the close control is shown once at the end of onCreate, and onPageFinished no
     * longer toggles it by history.
     */
    @JvmField
    var backButtonVisible = false
    /**
     * Only true selects the agreement flow. False or null fetch an H5 token instead.
     */
    @JvmField
    var agreementMode: Boolean? = false
    /**
     * The pending chooser's callback from the page. Every path below answers it with a Uri array
     * or with null, which means nothing was chosen.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * An empty grant map counts as denied, so a cancelled request answers the page with null. For
     * example, {READ_MEDIA_IMAGES=true} opens the gallery, while each false entry shows a toast
     * and the page gets null.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        // 所有权限都授予才打开图库
        var granted = permissions.isNotEmpty()
        for (entry in permissions.entries) {
            if (!entry.value) {
                ToastUtil.show("需要获取相关权限")
                granted = false
                continue
            }
        }
        if (granted) {
            imageLauncher.launch("image/*")
        } else {
            filePathCallback?.onReceiveValue(null)
        }
    }

    /**
     * GetContent gives one Uri, or null when the user backs out. The single Uri is wrapped in an
     * array because the WebView callback takes an array.
     */
    private val imageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { result ->
        if (result != null) {
            filePathCallback?.onReceiveValue(arrayOf(result))
        } else {
            filePathCallback?.onReceiveValue(null)
        }
    }

    override fun getPageTitle(): String {
        return pageTitle ?: ""
    }

    /**
     * The title-bar close goes through onBackPressed, so it also steps back through web history
     * first.
     */
    override fun closeScreen() {
        onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // If base setup throws, the error is logged and reported to the crash reporter and the
        // activity finishes. The early return keeps the lines below from touching views that were
        // never set up.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            Logger.error("WebViewActivity Error: " + e.localizedMessage)
            CrashReport.postCatchedException(e)
            finish()
            return
        }
        webView = findViewById(R.id.web_view)
        fullscreenContainer = findViewById(R.id.fl_root)
        webView.settings.javaScriptEnabled = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.domStorageEnabled = true
        // HTTPS pages may not load HTTP subresources.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        CookieManager.getInstance().setAcceptCookie(true)
        // The global accept flag does not cover third-party cookies. They are enabled per WebView
        // with this separate call.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        val ua = webView.settings.userAgentString
        // Keeps the default user agent and appends a fixed marker to it.
        webView.settings.userAgentString =ua+"App/com.example.webapp"
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Unless the close control is pinned visible, it shows only when there is history
                // to go back to. This is checked again after every finished load.
                if (!backButtonVisible) {
                    if (webView.canGoBack()) {
                        setCloseVisibility(View.VISIBLE)
                    } else {
                        setCloseVisibility(View.GONE)
                    }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                // 支付宝支持
                run {
                    // Any URL starting with alipay goes to an external app. If none can handle it,
                    // startActivity throws and a dialog offers the download page instead.
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        try {
                            this@WebViewActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: Exception) {
                            AlertDialog.Builder(this@WebViewActivity)
                                    .setMessage("未检测到支付宝客户端，请安装后重试。")
                                    .setPositiveButton("立即安装") { _, _ ->
                                        val alipaysUrl = Uri.parse("https://d.alipay.com")
                                        this@WebViewActivity.startActivity(Intent(Intent.ACTION_VIEW, alipaysUrl))
                                    }
                                    .setNegativeButton("取消", null).show()
                        }

                        return true
                    }
                }
                //微信url交给微信客户端处理
                run {
                    // If no app takes the intent, a toast is shown and false lets the WebView try
                    // the URL itself.
                    if (url.startsWith("weixin://")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        try {
                            startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            Toast.makeText(this@WebViewActivity, "未检测到微信客户端，请安装后重试。", Toast.LENGTH_SHORT).show()
                            return false
                        }
                    }
                }
                run {
                   if (url.startsWith("http") || url.startsWith("https")) {
                       val header = mutableMapOf<String, String>()
                       header["Referer"] = "http://pay.example"
                       view.loadUrl(url, header)
                       return true
                    }
                }

                // Any other scheme reaches here and is not loaded.
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // Restores the page after fullscreen video: it shows the WebView, detaches customView
            // from the root container, tells the player through its callback, unlocks orientation
            // and shows the title bar.
            override fun onHideCustomView() {
                try {
                    webView.visibility = View.VISIBLE
                    supportActionBar?.hide()
                    if (customView == null) {
                        return
                    }

                    if (customView != null) {
                        customView!!.visibility = View.GONE
                    }
                    if (fullscreenContainer != null) {
                        fullscreenContainer!!.removeView(customView)
                    }

                    customViewCallback?.onCustomViewHidden()
                    customView = null
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    //全屏播放退出全屏，显示titleBar
                    titleBar?.visibility = View.VISIBLE
                    supportActionBar?.show()

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                super.onHideCustomView()
            }

            // A show request while already fullscreen is refused by hiding the new view at once
            // through its callback. Otherwise the player view fills the root container, the
            // WebView is hidden and the screen stays in landscape until onHideCustomView.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                try {
                    //已处于全屏播放状态
                    if (customView != null) {
                        callback?.onCustomViewHidden()
                        return
                    }

                    customView = view
                    fullscreenContainer?.addView(customView)
                    customViewCallback = callback
                    webView.visibility = View.GONE
                    supportActionBar?.show()
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    titleBar?.visibility = View.GONE

                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }

            override fun onShowFileChooser(webView: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                filePathCallback = callback
                if (params?.acceptTypes?.contains("image/*") == true) {
                    // Android 13 起读图片的权限是 READ_MEDIA_IMAGES；选图只读不写，不申请写存储权限（Android 11 起不再授予）
                    permissionLauncher.launch(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES) else arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE))
                } else {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }
                return true
            }
        }
        // Each creation starts one of two requests. Both LiveData are observed with this activity
        // as owner, so results are delivered only while it is at least started.
        if(agreementMode == true){
            val agreementLiveData = ServiceFactory.create(PushRepository::class.java, AppConfig.baseUrl()).getAgreementInfo()

            agreementLiveData.observe(this@WebViewActivity, Observer { response: BaseResponse<AgreementInfoResponseBody> ->
                if (response.isSuccess){
                    // The title picks the URL. One containing 用户协议 loads userAgreementUrl, checked
                    // first; one containing 隐私协议 loads privacyAgreementUrl; anything else loads
                    // url. A null URL loads nothing.
                    if(pageTitle.orEmpty().contains("用户协议")){
                        response.data?.userAgreementUrl?.let {
                            webView.loadUrl(it)
                        }
                    }else if(pageTitle.orEmpty().contains("隐私协议")){
                        response.data?.privacyAgreementUrl?.let {
                            webView.loadUrl(it)
                        }
                    }else{
                        url?.let {
                            webView.loadUrl(it)
                        }
                    }
                }else{
                    // On failure nothing is loaded. The server message is shown, or a fixed
                    // network-error text when there is none.
                    if (response.msg == null){
                        ToastUtil.show("当前网络异常，协议获取失败")
                    }else{
                        ToastUtil.show(response.msg)
                    }
                }
            })
        }else{
            val tokenLiveData = ServiceFactory.create(TokenRepository::class.java, AppConfig.tokenUrl()).getH5Token()
            tokenLiveData.observe(this@WebViewActivity, Observer { response: BaseResponse<H5TokenResponseBody> ->
                if (response.isSuccess){
                     // Built by string concatenation: token abc and maxAge 3600 give "token=abc;
                     // Max-Age=3600; Path=/".
                     var cookie = "token="+response.data?.token+"; Max-Age="+response.data?.maxAge+"; Path=/"
                    url?.let { pageUrl ->
                        val cookieManager = CookieManager.getInstance()
                        val map = mutableMapOf<String, String>()
                        map["Referer"] = "http://pay.example"
                        // Setting the cookie for the page URL before loadUrl lets the first
                        // request carry it. flush writes it to persistent storage.
                        cookieManager.setCookie(pageUrl, cookie)
                        cookieManager.flush()
                        webView.loadUrl(pageUrl, map)
                    }

                }else{
                    // If the token request fails, the page still loads, but without the cookie or
                    // the Referer header.
                    url?.let {
                        webView.loadUrl(it)
                    }
                }
            })
        }

        // A pinned close control is made visible once here, and onPageFinished then leaves it
        // alone.
        if (backButtonVisible) {
            setCloseVisibility(View.VISIBLE)
        }
    }
}
