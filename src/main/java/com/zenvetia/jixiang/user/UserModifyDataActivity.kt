package com.zenvetia.jixiang.user

import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import app.util.AppCacheStore
import app.util.AppConfig
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.user.request.UserUpdateInfoRequestBody
import com.zenvetia.jixiang.user.response.UserInfoResponseBody
import network.ServiceFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import repository.PushRepository
import toast.ToastUtil

/**
 * 修改资料：头像（从图库选择后上传）与昵称；保存成功后更新缓存的用户信息并通知“我的”页面。
 */
class UserModifyDataActivity : BaseTitleActivity() {

    private val userApiService = ServiceFactory.create(PushRepository::class.java, AppConfig.baseUrl())
    private var avatarUrl = ""
    private lateinit var avatarView: ImageView

    private val imageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) uploadAvatar(uri)
    }

    override fun getPageTitle(): String = "修改资料"

    override fun getLayoutId(): Int = R.layout.activity_user_modify_data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userInfo = AppCacheStore.store.decodeParcelable("user_info", UserInfoResponseBody::class.java)
        avatarUrl = userInfo?.avatarUrl.orEmpty()
        avatarView = findViewById(R.id.iv_avatar)
        val nickNameView = findViewById<EditText>(R.id.et_nick_name)
        nickNameView.setText(userInfo?.nickName.orEmpty())
        Glide.with(this).load(avatarUrl).placeholder(R.mipmap.image_userinfo).into(avatarView)
        avatarView.setOnClickListener { imageLauncher.launch("image/*") }

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            val nickName = nickNameView.text.toString().trim()
            if (nickName.isEmpty()) {
                ToastUtil.show("请输入昵称")
                return@setOnClickListener
            }
            val request = UserUpdateInfoRequestBody(AppCacheStore.store.decodeString("user_id", ""), avatarUrl, nickName)
            userApiService.updateUserInfo(request).observe(this) {
                if (it.isSuccess) {
                    userInfo?.let { info ->
                        info.nickName = nickName
                        info.avatarUrl = avatarUrl
                        AppCacheStore.store.encode("user_info", info)
                    }
                    LiveEventBus.get("event_user_name", String::class.java).post(nickName)
                    LiveEventBus.get("event_user_avatar", String::class.java).post(avatarUrl)
                    ToastUtil.show("保存成功")
                    finish()
                } else {
                    ToastUtil.show(it.msg)
                }
            }
        }
    }

    private fun uploadAvatar(uri: Uri) {
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        val part = MultipartBody.Part.createFormData(
            "file", "avatar.jpg", bytes.toRequestBody((contentResolver.getType(uri) ?: "image/jpeg").toMediaType())
        )
        userApiService.uploadImage(part).observe(this) {
            if (it.isSuccess && it.data != null) {
                avatarUrl = it.data.url
                Glide.with(this).load(avatarUrl).into(avatarView)
            } else {
                ToastUtil.show(it.msg)
            }
        }
    }
}
