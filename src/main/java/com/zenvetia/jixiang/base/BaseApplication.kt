package com.zenvetia.jixiang.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ContextProvider
import app.util.AppConfig
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mmkv.MMKV
import com.tencent.rtmp.downloader.ITXVodDownloadListener
import com.tencent.rtmp.downloader.TXVodDownloadManager
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo
import com.therouter.TheRouter
import com.therouter.setContext
import com.therouter.router.RouteItem
import com.therouter.router.addRouteMap
import java.io.File

/**
 * 应用入口：初始化存储、路由与下载，并记录打开的页面。
 */
class BaseApplication : Application() {

    private val activities = mutableListOf<Activity>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        ContextProvider.context = this
        MMKV.initialize(this)
        setContext(this)
        TheRouter.init(this)
        addRouteMap(ROUTES.flatMap { (path, className) ->
            HOSTS.map { host -> RouteItem(host + path, className, "", "") }
        })
        FileDownloader.setup(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
                // 路由参数由生成的 <页面>__TheRouter__Autowired 类注入
                runCatching { Class.forName(activity.javaClass.name + "__TheRouter__Autowired") }.getOrNull()
                    ?.methods?.first { it.name == "autowiredInject" }?.invoke(null, activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun finishAllActivities() {
        activities.toList().forEach { it.finish() }
    }

    private val downloadListeners = mutableListOf<VideoDownloadListener>()

    /** 视频下载：文件存于应用目录，事件分发给 addDownloadListener 添加的监听。 */
    val downloadManager: TXVodDownloadManager? by lazy {
        TXVodDownloadManager.getInstance().apply {
            setDownloadPath(File(filesDir, "video_download").absolutePath)
            setMediaBaseUrl(AppConfig.baseUrl())
            setListener(object : ITXVodDownloadListener {
                override fun onDownloadStart(mediaInfo: TXVodDownloadMediaInfo) =
                    downloadListeners.toList().forEach { it.onDownloadStart(mediaInfo) }

                override fun onDownloadProgress(mediaInfo: TXVodDownloadMediaInfo) =
                    downloadListeners.toList().forEach { it.onDownloadProgress(mediaInfo) }

                override fun onDownloadStop(mediaInfo: TXVodDownloadMediaInfo) =
                    downloadListeners.toList().forEach { it.onDownloadStop(mediaInfo) }

                override fun onDownloadFinish(mediaInfo: TXVodDownloadMediaInfo) =
                    downloadListeners.toList().forEach { it.onDownloadFinish(mediaInfo) }

                override fun onDownloadError(mediaInfo: TXVodDownloadMediaInfo, error: Int, reason: String) =
                    downloadListeners.toList().forEach { it.onDownloadError(mediaInfo, error, reason) }
            })
        }
    }

    fun addDownloadListener(listener: VideoDownloadListener) {
        downloadListeners.add(listener)
    }

    fun removeDownloadListener(listener: VideoDownloadListener) {
        downloadListeners.remove(listener)
    }

    interface VideoDownloadListener {
        fun onDownloadStart(mediaInfo: TXVodDownloadMediaInfo)
        fun onDownloadProgress(mediaInfo: TXVodDownloadMediaInfo)
        fun onDownloadError(mediaInfo: TXVodDownloadMediaInfo, error: Int, reason: String)
        fun onDownloadStop(mediaInfo: TXVodDownloadMediaInfo)
        fun onDownloadFinish(mediaInfo: TXVodDownloadMediaInfo)
    }

    companion object {
        private var instance: BaseApplication? = null

        @JvmStatic
        fun getInstance(): BaseApplication? = instance

        /** 代码中使用的两个路由域名。 */
        private val HOSTS = listOf("http://zenvetia.com/", "http://app.example/")

        /** 路由路径与页面。 */
        private val ROUTES = listOf(
            "jixiang/main" to "com.velvalix.edu.MainActivity",
            "app/main" to "com.velvalix.edu.MainActivity",
            "jixiang/loginMobileNumber" to "com.zenvetia.jixiang.login.LoginMobileNumberActivity",
            "jixiang/loginSelectSku" to "com.zenvetia.jixiang.login.SelectSkuActivity",
            "app/loginSelectGenderAge" to "com.zenvetia.jixiang.login.SelectGenderAgeActivity",
            "jixiang/update" to "com.zenvetia.jixiang.update.ApkUpdateActivity",
            "jixiang/webview" to "com.zenvetia.jixiang.web.WebViewActivity",
            "jixiang/about_us" to "com.zenvetia.jixiang.mine.AboutUsActivity",
            "jixiang/user_setting" to "com.zenvetia.jixiang.user.UserSettingActivity",
            "jixiang/user_cancellation_account" to "com.zenvetia.jixiang.user.UserCancellationAccountActivity",
            "jixiang/user_modify_data" to "com.zenvetia.jixiang.user.UserModifyDataActivity",
            "jixiang/user_prepayment" to "com.zenvetia.jixiang.mine.MyPrepaymentListActivity",
            "jixiang/user_prepayment_detail" to "com.zenvetia.jixiang.mine.MyPrepaymentDetailActivity",
            "jixiang/user_refund_prepayment" to "com.zenvetia.jixiang.mine.MyRefundPrepaymentActivity",
            "StudyActivity" to "com.zenvetia.jixiang.study.StudyActivity",
            "studyCourseStatus" to "com.zenvetia.jixiang.study.StudyCourseStatusActivity",
            "studyVideoGeneration" to "com.zenvetia.jixiang.study.StudyVideoGenerationActivity",
            "videoDownload" to "com.zenvetia.jixiang.download.VideoDownloadActivity",
            "videoDownloadPlayActivity" to "com.zenvetia.jixiang.download.VideoDownloadPlayActivity"
        )
    }
}
