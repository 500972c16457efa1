/*
 * Passes AndroidOPermissionActivity's permission result to the dialog: on grant it installs the
 * stored file, and on denial it only shows a toast.
 */
package com.zenvetia.jixiang.update

import android.app.Activity
import toast.ToastUtil

class InstallApkCallback(
    private val dialog: ApkUpdateDialog,
    private val activity: Activity?,
    private val filePath: String?,
    private val code: Int
) : AndroidOPermissionActivity.InstallPermissionCallback {

    override fun onGranted() {
        // Android O安装未知应用权限已获得 安装apk
        dialog.installApk(activity, filePath, code)
    }

    override fun onDenied() {
        ToastUtil.show("获取安装权限失败")
    }
}
