/*
 * Drives the phone-number and SMS-code login screen. onCreate wires click handlers that check the
 * number against the selected country code and request a code. Meanwhile a CountdownViewModel sets
 * the get-code button's label and clickability through its state LiveData. The login request
 * itself is handed to LoginOperatorUtil. The country dialog writes nationIso and nationCode, which
 * later clicks read, and login stays blocked until the agreement checkbox is ticked, either
 * directly or through the dialog from showProtocolDialog.
 */
package com.zenvetia.jixiang.login

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.zenvetia.jixiang.base.BaseActivity
import com.zenvetia.jixiang.login.request.LoginRequestBody
import com.zenvetia.jixiang.login.request.VerificationCodeRequestBody
import com.therouter.TheRouter
import databinding.ActivityLoginMobileNumberBinding
import tracking.Analytics
import dialog.ConfirmDialog
import toast.ToastUtil

class LoginMobileNumberActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginMobileNumberBinding
    /**
     * Defaults to China. The country dialog overwrites both fields: nationIso preselects the
     * dialog's entry, and nationCode picks the validation rule and is sent with the code request.
     */
    var nationIso = "CN"
    var nationCode = "86"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginMobileNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ViewModelProvider scopes this to the activity, so the same countdown instance survives
        // recreation such as rotation. The handlers below and the state observer all share it.
        val loginViewModel = ViewModelProvider(this).get(CountdownViewModel::class.java)
        // Sent when this activity is first created, not when it is recreated.
        if (savedInstanceState == null) Analytics.trackEvent(this, "app_first_launch")
        binding.tvGetCode.setOnClickListener {
            // The raw editable text is checked, so any spaces or other characters count toward the
            // length limits.
            val mobile = binding.etPhone.text
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.show("请输出手机号")
                return@setOnClickListener
            }
            // For +86 the number must start with 1 and be exactly 11 characters. For other codes,
            // any length from 8 to 11 passes, e.g. 7 characters is rejected and 9 is accepted.
            if (nationCode == "86") {
                if (!mobile.startsWith("1")) {
                    ToastUtil.show("手机号格式不正确")
                    return@setOnClickListener
                }
                if (mobile.length != 11) {
                    ToastUtil.show("手机号格式不正确")
                    return@setOnClickListener
                }
            } else {
                if (mobile.length < 8 || mobile.length > 11) {
                    ToastUtil.show("手机号格式不正确")
                    return@setOnClickListener
                }
            }


            // Disabled before the request is sent. Only LoginStateIdle makes it clickable again,
            // so a failed send shows no toast and leaves the button locked until the countdown
            // returns to idle.
            binding.tvGetCode.isClickable = false
            binding.tvGetCode.setTextColor(Color.parseColor("#666666"))
            loginViewModel.startCountdown()

            // A new LiveData is observed on each tap. Only a successful result produces feedback
            // here.
            loginViewModel.getRepository().sendVerificationCode(VerificationCodeRequestBody(binding.etPhone.text.toString(), nationCode)).observe(this) { res ->
                if (res.isSuccess()) {
                    ToastUtil.show("验证码短信发送成功，请注意查收。")
                }
            }
        }

        binding.btnLogin.setOnClickListener {
            // Only emptiness is checked at login, and the number's format is not re-validated.
            // Either field being empty shows the same prompt.
            if (TextUtils.isEmpty(binding.etCode.text) || TextUtils.isEmpty(binding.etPhone.text)) {
                ToastUtil.show("请输入手机号或验证码")
                return@setOnClickListener
            }

            // If the box is unticked the dialog is shown and this tap ends. Confirming in the
            // dialog only ticks the box, so the user must tap login again to submit.
            if (showProtocolDialog(binding.cbLoginProtocol)) {
                return@setOnClickListener
            }

            val request = LoginRequestBody(1)
            request.mobile = binding.etPhone.text.toString()
            request.smsCode = binding.etCode.text.toString()
            LoginOperatorUtil.requestLogin(loginViewModel.getRepository(), loginViewModel.getSessionRepository(), this, request)
        }

        binding.ivClear.setOnClickListener {
            // Only the phone field is cleared; the entered code is kept.
            binding.etPhone.setText("")
        }

        binding.tvOneKeyLogin.setOnClickListener {
            LoginOperatorUtil.preLoginOrRedirect(this, "一键登录失败，请查看当前网络")
        }

        binding.tvCountryCode.setOnClickListener {
            // The country list is fetched again on every tap. An empty list is treated like a
            // failure, falling back to the server message or a generic network error text.
            loginViewModel.getRepository().getCountryCodes().observe(this) { res ->
                if (res.isSuccess() && !res.getData().isNullOrEmpty()) {
                    val dialog = CountryCodeDialog(this, res.getData()!!, nationIso)
                    dialog.setOnCountrySelectedListener(object : CountryCodeDialog.OnCountrySelectedListener {
                        override fun onCountrySelected(isoCode: String, nationCode: String) {
                            // The qualified names are needed because the callback's nationCode
                            // parameter shadows the activity field, so a plain assignment would
                            // not update the field.
                            this@LoginMobileNumberActivity.nationIso = isoCode
                            this@LoginMobileNumberActivity.nationCode = nationCode
                            binding.tvCountryCode.text = "+${nationCode}"
                        }

                    })
                    dialog.show()
                } else {
                    if (res.getMsg() != null && res.getMsg()!!.isNotEmpty()) {
                        ToastUtil.show(res.getMsg())
                    } else {
                        ToastUtil.show("网络异常，请检查网络")
                    }
                }
            }
        }

        // Idle restores the button's label, clickability and blue colour. Success only replaces
        // the label with the state's message, leaving it disabled while the countdown runs.
        loginViewModel.getState().observe(this) { state ->
            when (state) {
                is LoginState.LoginStateIdle -> {
                    binding.tvGetCode.text = "获取验证码"
                    binding.tvGetCode.isClickable = true
                    binding.tvGetCode.setTextColor(Color.parseColor("#FF268BF0"))
                }

                is LoginState.LoginStateSuccess -> {
                    binding.tvGetCode.text = state.message
                }
            }
        }

        setupProtocolText(binding.tvRule)
        checkOneKeyLoginVisible()
    }

    fun checkOneKeyLoginVisible() {


        // This only ever shows the one-key entry. When the check fails, the view keeps whatever
        // visibility the layout gave it.
        val isEnable = JVerificationInterface.checkVerifyEnable(this)
        if (isEnable) {
            binding.tvOneKeyLogin.visibility = View.VISIBLE
        }

    }

    /**
     * Shows the agreement dialog when the box is unchecked; returns true if it was shown.
     */
    fun showProtocolDialog(checkbox: CheckBox): Boolean {
        // The span offsets below are character indices into the assembled text. The
        // seven-character prefix occupies 0 to 6, the first bracketed title 7 to 14 (end 15), the
        // joining character 15, and the second title 16 to 23 (end 24), so each span covers one
        // title including its brackets.
        if (!checkbox.isChecked) {
            val content: SpannableStringBuilder = SpannableStringBuilder("请先阅读并同意")
            content.append("《用户服务协议》")
            content.append("及")
            content.append("《用户隐私政策》")
            content.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    TheRouter.build("http://zenvetia.com/jixiang/webview")
                        .withString("loadUrl", "https://docs.example/user_center/common_protocal/service.html")
                        .withBoolean("requestAgreement", true)
                        .withString("loadTitle", "用户协议")
                        .navigation(this@LoginMobileNumberActivity)

                }

                // Gives the link the accent colour and removes the default underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#3484FE")
                    ds.isUnderlineText = false

                }

            }, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    TheRouter.build("http://zenvetia.com/jixiang/webview")
                        .withString("loadUrl", "https://docs.example/user_center/common_protocal/privacy.html")
                        .withBoolean("requestAgreement", true)
                        .withString("loadTitle", "隐私协议")
                        .navigation(this@LoginMobileNumberActivity)

                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#3484FE")
                    ds.isUnderlineText = false

                }

            }, 16, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val dialog = ConfirmDialog(this)
            dialog.setContent("", "用户协议和隐私政策", "同意", "取消")
            // LinkMovementMethod is what makes taps on the ClickableSpans fire. Without it the
            // titles would render coloured but not respond.
            dialog.getMessageView()?.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops a pressed link from leaving a coloured background
            // behind.
            dialog.getMessageView()?.highlightColor = Color.parseColor("#00000000")
            dialog.getMessageView()?.text = content
            // The listener holds the checkbox, so confirming ticks the same box that login checks.
            dialog.setListener(
                AgreementDialogListener(checkbox, dialog)
            )
            dialog.show()

            // Returning true tells the caller the login attempt was intercepted.
            return true
        }
        return false

    }

    fun setupProtocolText(tvContent: TextView) {
        // The offsets here follow the same scheme with space-padded titles: the prefix takes 0 to
        // 6, the first title 7 to 12 (end 13), the separator 13, and the second title 14 to 19
        // (end 20). Changing any appended text means recomputing these numbers.
        val content: SpannableStringBuilder = SpannableStringBuilder("我已阅读并同意")
        content.append(" 用户协议 ")
        content.append("、")
        content.append(" 隐私政策 ")
        content.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                TheRouter.build("http://zenvetia.com/jixiang/webview")
                    .withString("loadUrl", "https://docs.example/user_center/common_protocal/service.html")
                    .withBoolean("requestAgreement", true)
                    .withString("loadTitle", "用户协议")
                    .navigation(this@LoginMobileNumberActivity)

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#3484FE")
                ds.isUnderlineText = false

            }

        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                TheRouter.build("http://zenvetia.com/jixiang/webview")
                    .withString("loadUrl", "https://docs.example/user_center/common_protocal/privacy.html")
                    .withBoolean("requestAgreement", true)
                    .withString("loadTitle", "隐私协议")
                    .navigation(this@LoginMobileNumberActivity)

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#3484FE")
                ds.isUnderlineText = false

            }

        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // As in the dialog, the movement method enables link taps and the transparent highlight
        // hides the press colour.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = Color.parseColor("#00000000")
        tvContent.text = content

    }

}
