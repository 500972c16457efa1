/*
 * Shows the paid membership page by styling the status bar, reading the cached user info and
 * passing the member expiration time and this activity to MemberUI.
 */
package com.zenvetia.jixiang.member

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.util.AppCacheStore
import app.util.StatusBarUtils
import com.velvalix.edu.R
import com.zenvetia.jixiang.user.response.UserInfoResponseBody

/**
 * 付费会员权益信息页
 */
class MemberActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarColor(this, this.resources.getColor(R.color.white))
        StatusBarUtils.setDarkStatusBar(this)
        super.onCreate(savedInstanceState)
        val userBody = AppCacheStore.store.decodeParcelable("user_info", UserInfoResponseBody::class.java)
        // A missing cache entry or a null expiration time becomes an empty string, so MemberUI
        // always receives a non-null value.
        val memberExpirationTime = userBody?.memberExpirationTime ?: ""
        setContent {
            MemberUI(memberExpirationTime,this)
        }
    }

}
