/*
 * Screen for deleting the user's account. Tapping the logout view sends a delete request with the
 * cached user id. On success, the app finishes all activities, clears cached user data and routes
 * to the mobile-number login page.
 */
package com.zenvetia.jixiang.user

import android.os.Bundle
import android.widget.TextView

import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseApplication
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.user.request.UserDeleteAccountRequestBody

import com.therouter.TheRouter

import network.ServiceFactory

import repository.PushRepository

import app.util.AppCacheStore
import app.util.AppConfig

import toast.ToastUtil

class UserCancellationAccountActivity : BaseTitleActivity() {
    override fun getPageTitle(): String {
        return "注销账号"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_cancellation_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The service is built once in onCreate and reused by every tap.
        val userApiService = ServiceFactory.create(
            PushRepository::class.java,
            AppConfig.baseUrl()
        )
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            val request = userApiService.deleteAccount(
                UserDeleteAccountRequestBody(AppCacheStore.store.decodeString("user_id", ""))
            )
            // The result is observed with this activity as owner. A failed response does nothing
            // and leaves the user here.
            request.observe(this@UserCancellationAccountActivity) {
                if (it.isSuccess) {
                    ToastUtil.show("账号注销成功")
                    BaseApplication.getInstance()?.finishAllActivities()
                    // Cached user data is cleared before navigating, so the login page starts
                    // without it.
                    AppCacheStore.clearUserData()
                    TheRouter.build("http://zenvetia.com/jixiang/loginMobileNumber")
                        .navigation(this@UserCancellationAccountActivity)
                }
            }
        }
    }
}
