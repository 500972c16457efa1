package com.zenvetia.jixiang.update

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import com.zenvetia.jixiang.base.BaseActivity

/**
 * Android 8.0+ 申请“安装未知应用”权限，结果交给 setPendingCallback 设置的回调。
 */
class AndroidOPermissionActivity : BaseActivity() {

    interface InstallPermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    companion object {
        private var pendingCallback: InstallPermissionCallback? = null

        fun setPendingCallback(callback: InstallPermissionCallback) {
            pendingCallback = callback
        }
    }

    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val callback = pendingCallback
        pendingCallback = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.canRequestPackageInstalls()) {
            callback?.onGranted()
        } else {
            callback?.onDenied()
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            settingsLauncher.launch(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName")))
        }
    }
}
