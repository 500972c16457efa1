/*
 * Builds the account settings screen: onCreate creates one PushRepository service and wires three
 * taps. Two of the taps route to other pages, and the third opens a logout confirmation.
 * Confirming calls logout with the cached user id and observes the result against this activity's
 * lifecycle. Only a successful result ends the session, and the dialog is dismissed either way.
 */
package com.zenvetia.jixiang.user

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import network.ServiceFactory
import repository.PushRepository
import app.util.AppCacheStore
import app.util.AppConfig
import dialog.ConfirmDialog
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseApplication
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.user.request.UserDeleteAccountRequestBody
import com.therouter.TheRouter

class UserSettingActivity : BaseTitleActivity() {

    override fun getPageTitle(): String {
        return "账号设置"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per onCreate and captured by the logout handler below, so every confirm
        // during this activity's lifetime reuses the same service.
        val userApiService = ServiceFactory.create(
            PushRepository::class.java, AppConfig.baseUrl()
        )
        findViewById<LinearLayout>(R.id.ll_user_cancellation).setOnClickListener {
            // 账号注销
            TheRouter.build("http://zenvetia.com/jixiang/user_cancellation_account")
                .navigation(this)
        }
        findViewById<LinearLayout>(R.id.ll_user_data).setOnClickListener {
            // 修改资料
            TheRouter.build("http://zenvetia.com/jixiang/user_modify_data")
                .navigation(this)
        }
        findViewById<TextView>(R.id.tv_quit).setOnClickListener {
            /**
             * 退出登录
             */
            val confirmDialog = ConfirmDialog(this)
            confirmDialog.setContent("", "确定退出当前账号吗？", "同意", "取消")
            confirmDialog.setListener(object : ConfirmDialog.CommonDialogListener {
                override fun onConfirm() {
                    // The cached "user_id" value is placed in the body's clientId field, and the
                    // observer is bound to this activity as its lifecycle owner.
                    userApiService
                        .logout(UserDeleteAccountRequestBody(AppCacheStore.store.decodeString("user_id", ""))).observe(
                            this@UserSettingActivity,
                            Observer {
                                // On failure nothing is cleared or navigated, so the user stays
                                // signed in and only the dialog is dismissed.
                                if (it.isSuccess()) {
                                    //清除所有已打开activity,在清除cache config
                                    BaseApplication.getInstance()?.finishAllActivities()
                                    AppCacheStore.clearUserData()
                                    TheRouter.build("http://zenvetia.com/jixiang/loginMobileNumber")
                                        .navigation(this@UserSettingActivity)
                                }
                                // Runs for every result, successful or not.
                                confirmDialog.dismiss()
                            })
                }

                override fun onCancel() {
                    confirmDialog.dismiss()
                }
            })
            confirmDialog.show()
        }
    }
}
