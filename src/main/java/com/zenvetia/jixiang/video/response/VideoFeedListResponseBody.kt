package com.zenvetia.jixiang.video.response

import android.text.TextUtils
import androidx.annotation.Keep
import com.zenvetia.jixiang.video.feed.common.VideoModel
import com.tencent.liteav.superplayer.SubtitleSourceModel
import com.tencent.liteav.superplayer.SuperPlayerModel
import com.tencent.liteav.superplayer.SuperPlayerVideoId
import com.tencent.liteav.superplayer.model.VipWatchModel
import com.tencent.liteav.superplayer.model.entity.DynamicWaterConfig
import com.tencent.liteav.superplayer.model.entity.VideoQuality

/**
 * Feed 流列表响应
 */
@Keep
data class VideoFeedListResponseBody(
    val collectionId: Long,
    val collectionName: String,
    val coverUrl: String,
    val duration: Long,
    val followPublisherState: Int,
    val id: Long,
    val location: String,
    val publishAccountAvatar: String,
    val publishAccountId: Long,
    val publishAccountName: String,
    val publishTime: String,
    val videoDesc: String,
    val videoUrl: String
) {
    /**
     * Custom Params
     */
    var playDefaultIndex: Int = 0
    var playAction: Int = 0
    var fileid: String? = null  // 腾讯云文件id
    var videoDescription: String? = null
    var videoMoreDescription: String? = null
    var title: String? = null
    /**
     * Used as model.appId for plain URLs and fileid playback; a txsuperplayer URL takes its appId
     * from the query instead.
     */
    var appid: Int = 1300174071
    var pSign: String? = null   // 腾讯云签名
    var multiVideoURLs: List<VideoModel.VideoPlayerURL>? = null // 多码率视频地址
    var vipWatchModel: VipWatchModel? = null
    var dynamicWaterConfig: DynamicWaterConfig? = null // 动态水印configs
    var isEnableDownload: Boolean = false // 是否允许下载视频
    var videoQualityList: List<VideoQuality> = ArrayList() // 清晰度
    var subtitleSourceModelList: List<SubtitleSourceModel> = ArrayList() // 字幕地址列表
    var videoDetailResponseBody: VideoDetailResponseBody? = null

    private fun isSuperPlayerVideo(): Boolean {
        return videoUrl.startsWith("txsuperplayer://play_vod")
    }
    private fun transToSuperPlayerVideo(): SuperPlayerModel? {
        val model = SuperPlayerModel()

        try {
            val appIdStr = getValueByName(videoUrl, "appId")
            // A missing appId comes back as "" and maps to 0; a non-numeric value throws, the
            // catch below logs it, and the method returns null.
            model.appId = if (appIdStr == "") 0 else appIdStr.toInt()
            val videoId = SuperPlayerVideoId()
            val fileId = getValueByName(videoUrl, "fileId")
            videoId.fileId = fileId
            // The key match is case-sensitive, so the query must spell it exactly "psign".
            videoId.pSign = getValueByName(videoUrl, "psign")
            model.videoId = videoId

            return model
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
    private fun getValueByName(url: String, name: String): String {
        val param = url.substring(url.indexOf("?") + 1)

        for (temp in param.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
            // Matching on "name=" keeps "fileId" from matching a pair like "fileIdX=1"; the first
            // match wins.
            if (temp.startsWith("$name=")) {
                return temp.replace(name + "=", "")
            }
        }
        // "" marks a missing parameter; only appId converts it to 0, while fileId and psign are
        // stored as empty.
        return ""
    }
    fun convertToSuperPlayerModel(): SuperPlayerModel? {
        val model = SuperPlayerModel()
        model.appId = appid
        model.vipWatchMode = vipWatchModel

        if (dynamicWaterConfig != null) {
            model.dynamicWaterConfig = dynamicWaterConfig
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            if (isSuperPlayerVideo()) {
                // This early return skips everything below, so the result carries only appId and
                // videoId: no title, cover, subtitles, duration or watermark, and null if parsing
                // failed.
                return transToSuperPlayerVideo()
            } else {
                model.title = title
                model.url = videoUrl
                // A fresh list is filled in multiVideoURLs order and stays empty when that list is
                // null.
                model.multiURLs = ArrayList()

                multiVideoURLs?.let {
                    for (url: VideoModel.VideoPlayerURL in it) {
                        model.multiURLs.add(SuperPlayerModel.SuperPlayerURL(url.url, url.title))
                    }
                }
            }
        }

        // This runs for plain URLs and an empty videoUrl alike, so one model can hold both url and
        // videoId.
        if (!TextUtils.isEmpty(fileid)) {
            val videoId = SuperPlayerVideoId()
            model.videoId = videoId
            videoId.fileId = fileid
            videoId.pSign = pSign
        }

        model.subtitleSourceModelList = subtitleSourceModelList
        model.playAction = playAction
        model.coverPictureUrl = coverUrl
        model.placeholderImage = coverUrl
        // Converting to Int truncates durations above Int.MAX_VALUE.
        model.duration = duration.toInt()
        model.title = title
        model.videoQualityList = videoQualityList
        model.isEnableCache = isEnableDownload

        return model
    }
}
