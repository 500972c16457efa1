/*
 * Downloads an update APK with FileDownloader inside a dialog that cannot be cancelled, shows the
 * download's progress, and passes the finished file to the system installer. A caller first calls
 * setUpdateInfo, which fixes the target path and clears older APKs from the update cache, and then
 * calls startDownload. The listener's callbacks pass status 6, 3 or -3 to updateProgress, which
 * drives the seek bar and the texts. Pause and error show a refresh button that restarts the same
 * download. On Android O and later, installApkWrapper sends the user to AndroidOPermissionActivity
 * with an InstallApkCallback when installing unknown apps is not allowed.
 */
package com.zenvetia.jixiang.update

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.FileProvider
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseApplication
import java.io.File
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util.Logger
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import toast.ToastUtil
import com.liulishuo.filedownloader.util.FileDownloadUtils

/**
 * Views are looked up in the constructor, so they exist before show(); mContext is finished when
 * the download completes or when the installer is launched.
 */
class ApkUpdateDialog(private val mContext: Activity, themeResId: Int = R.style.confirm_default_dialog) :
    Dialog(mContext, themeResId) {
    private val tag = "ApkUpdateDialog"
    /**
     * Stays empty until setUpdateInfo runs; the downloader id is built from url together with
     * apkPath.
     */
    private var url = ""
    private var versionCode = ""
    /**
     * Once this is non-empty, buildApkPath returns it unchanged, so the first versionCode given to
     * setUpdateInfo decides the file for the life of this dialog.
     */
    private var apkPath = ""

    private var seekBar: AppCompatSeekBar? = null
    private var refreshButton: ImageView? = null
    private var progressText: TextView? = null
    private var sizeText: TextView? = null

    init {
        initViews()
    }

    // 文件大小仅作显示使用，不能作为后续逻辑判断依据
    fun bytesToMb(downloadBytes: Int, totalBytes: Int): Float {
        // MB = Byte / 1024 / 1024
        val temp = BigDecimal((downloadBytes / totalBytes.toFloat()).toDouble())
        // Divides, then rounds half up to one decimal place. For example, 1_572_864 over 1_048_576
        // gives 1.5, and 1_100_000 gives 1.049, which rounds to 1.0.
        return temp.setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    private fun buildApkPath(activity: Activity?, versionCode: String): String {
        var newApkPath = ""

        if (apkPath.isNotEmpty()) {
            Logger.d(tag, "apkPath.exists(): $apkPath")
            return apkPath
        }

        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val file = File(activity?.externalCacheDir, "update") // 外部存储目录(MNT/sdcard/Android/data/包名/cache)
            Logger.d(tag, "file.exists(): ${file.exists()}")
            // Each file in the update directory whose absolute path lacks versionCode is deleted.
            // For example, with versionCode "120" a file named ..._115_release.apk is removed and
            // ..._120_release.apk is kept for reuse.
            if (file.exists() && file.isDirectory) { // 删除保存目录下旧版本
                Logger.d(tag, "file.isDirectory(): ${file.isDirectory} name: ${file.absolutePath}")
                val files = file.listFiles()

                for (fileDir in files) {
                    Logger.d(tag, "filename: ${fileDir?.name}")
                    if (fileDir.isFile) {
                        val fileName = fileDir.absolutePath
                        if (!fileName.contains(versionCode)) {
                            fileDir.delete()
                        }
                    }
                }
            }
            // The file name embeds versionCode, which is the text the cleanup above matches
            // against.
            newApkPath = File(activity?.externalCacheDir, "update" + File.separator + "com.velvalix.edu_zenvetia_" + versionCode + "_release.apk").absolutePath

        } else {
            // 内部存储目录
            newApkPath = File(activity?.filesDir, File.separator + "com.velvalix.edu_zenvetia_" + versionCode + "_release.apk").absolutePath
        }

        return newApkPath
    }

    private fun getApkUri(filePath: String?): Uri {
        val uri: Uri
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(File(filePath))
        } else {
            uri = FileProvider.getUriForFile(context, "com.velvalix.edu.provider", File(filePath))
        }
        return uri
    }

    fun setUpdateInfo(url: String, versionCode: String) {
        this.url = url
        this.versionCode = versionCode
        // Must run before startDownload, because the URL, the target path and the downloader id
        // all come from these fields.
        apkPath = buildApkPath(mContext, versionCode)
    }

    private fun initViews() {
        // Runs from init, so the views below exist as soon as the dialog is constructed.
        window?.setContentView(R.layout.dialog_apk_download)

        setCanceledOnTouchOutside(false)

        seekBar = window?.findViewById(R.id.dialog_apk_sb)
        refreshButton = window?.findViewById(R.id.dialog_apk_refresh)
        progressText = window?.findViewById(R.id.dialog_apk_progress)
        sizeText = window?.findViewById(R.id.dialog_apk_size)

        seekBar?.setPadding(0, 0, 0, 0)
        // A max of 100 matches the whole-percent values that updateProgress writes.
        seekBar?.max = 100

        // Hides itself and reruns startDownload with the same url and path; the paused and error
        // callbacks show it again.
        refreshButton?.setOnClickListener {
            refreshButton?.visibility = View.GONE
            startDownload()
        }
    }

    fun installApk(activity: Activity?, filePath: String?, code: Int) {
        // Returns without doing anything when the file is missing.
        if (!File(filePath).exists()) return
        // The dialog and host activity are closed before the installer opens, but only while the
        // activity is not finishing and the dialog is showing.
        if (null != activity && !activity.isFinishing && isShowing) { // 退出Activity
            dismiss();
            activity.finish();
        }
        val intent = Intent(Intent.ACTION_VIEW)
        val apkUri = getApkUri(filePath)
        Logger.d(tag, "path: ${apkUri.path}")
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            // These grants let the installer open the FileProvider content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        }
        BaseApplication.getInstance()?.startActivity(intent)
    }

    // 8.0安装权限检查
    fun installApkWrapper(activity: Activity?, filePath: String?, code: Int) {
        // Runs on the main thread so that it can start activities and call installApk, which
        // dismisses the dialog.
        GlobalScope.launch(Dispatchers.Main) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val canRequest = BaseApplication.getInstance()?.packageManager?.canRequestPackageInstalls()   // 是否有安装未知应用的权限
                // If the instance or its package manager is null, canRequest is null and nothing
                // happens.
                canRequest?.let { it ->
                    if (!it) {
                        // The callback is stored before the permission screen starts, so that
                        // AndroidOPermissionActivity can call installApk on grant or show a toast
                        // on denial.
                        AndroidOPermissionActivity.setPendingCallback(
                            InstallApkCallback(this@ApkUpdateDialog, activity, filePath, code)
                        )
                        activity?.startActivity(
                            Intent(
                                activity,
                                AndroidOPermissionActivity::class.java
                            )
                        )
                    } else {
                        installApk(activity, filePath, code) // Android O安装未知应用权限已获得, 正常安装流程
                    }
                }
            } else {
                installApk(activity, filePath, code) // Android O以下 正常安装流程
            }
        }
    }

    private fun shouldDownload(): Boolean {
        val id = FileDownloadUtils.generateId(url, apkPath)
        // True only when FileDownloader reports this url/path id as completed and no temp file
        // remains; startDownload then installs the existing file instead of downloading.
        return FileDownloader.getImpl().getStatus(id, apkPath) == FileDownloadStatus.completed && !File(FileDownloadUtils.getTempPath(apkPath)).exists()
    }

    fun stopDownloadTask() {
        // Pauses using the same generateId(url, apkPath) as the task, then unbinds the service.
        if (FileDownloader.getImpl().isServiceConnected() && !TextUtils.isEmpty(url)) {
            FileDownloader.getImpl().pause(FileDownloadUtils.generateId(url, apkPath))
            FileDownloader.getImpl().unBindService()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Returning true for BACK consumes the key, so together with setCancelable(false) only
        // this class's code can close the dialog.
        setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_BACK // 拦截 返回按键
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun showRefreshButton() {
        refreshButton?.visibility = View.VISIBLE
    }

    fun startDownload() {
        if (shouldDownload()) {
            installApkWrapper(mContext, apkPath, 0)
        } else {
            ToastUtil.show("开始下载...")
            FileDownloader.getImpl().create(url)
                .setPath(apkPath)
                .setCallbackProgressTimes(200)
                .setAutoRetryTimes(4).setListener(object : FileDownloadListener() {
                    override fun started(task: BaseDownloadTask?) {
                        Logger.d(tag, "started: ${task?.targetFilePath}")
                        updateProgress(task, 6, 0, 0)
                    }

                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        Logger.d(tag, "progress：soFarBytes --->$soFarBytes + totalBytes ==$totalBytes")
                        updateProgress(task, 3, soFarBytes, totalBytes)
                    }

                    override fun completed(task: BaseDownloadTask?) {
                        Logger.d(tag, "completed")
                        // Status -3 dismisses the dialog and finishes mContext before the
                        // downloader is stopped and installation begins.
                        updateProgress(task, -3, 0, 0)
                        stopDownloadTask()
                        installApkWrapper(mContext, task?.targetFilePath, 0)
                    }

                    override fun warn(task: BaseDownloadTask?) {
                        Logger.d(tag, "warn -- ")
                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        Logger.d(tag, "paused -- $soFarBytes  -- $totalBytes")
                        showRefreshButton()
                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable) {
                        Logger.d(tag, "task_error：${e.message}")
                        // Like paused, this shows the refresh button so the user can retry, and it
                        // also shows a toast with the error message.
                        showRefreshButton()
                        ToastUtil.show("网络不稳定，请重试。失败码:${e.localizedMessage}")
                    }

                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        Logger.d(tag, "pending -- $soFarBytes  -- $totalBytes")
                    }
                }).start()
        }

    }

    fun updateProgress(task: BaseDownloadTask?, status: Int, soFarBytes: Int, totalBytes: Int) {
        when (status) {
            6 -> {
                seekBar?.progress = 0
                progressText?.text = "开始下载"
            }
            3 -> {
                // One fraction drives both the bar and the text. For example, 5_242_880 of
                // 10_485_760 bytes gives 0.5, so the progress is 50 and the text is "50%".
                val progress = soFarBytes / totalBytes.toFloat()
                seekBar?.progress = (progress * 100).toInt()
                progressText?.text = "${(progress * 100).toInt()}%"
                // Sizes come from the task's own counters, not from the callback arguments; for
                // example, 3_145_728 bytes shows as 3.0MB.
                val currentMb = bytesToMb(task?.smallFileSoFarBytes ?: 0, 1_048_576) // 1M
                val totalMb = bytesToMb(task?.smallFileTotalBytes ?: 0, 1_048_576)
                sizeText?.text = "${currentMb}MB/${totalMb}MB"
            }
            -3 -> {
                progressText?.text = "下载完成"
                dismiss()
                mContext.finish()
            }
        }
    }

}
