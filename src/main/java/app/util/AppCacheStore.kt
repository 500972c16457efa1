/*
 * Keeps user data and a download index in the default MMKV store, each under a fixed key.
 * clearUserData removes the user keys and then stops MobPush. saveVideoDownloadCache writes the
 * index as Gson JSON of a map from a string key to an item list. Both load methods read that same
 * key back: one returns the items, and the other copies selected fields into child items.
 */
package app.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mob.pushsdk.MobPush
import com.tencent.mmkv.MMKV
import video.download.VideoDownloadChildItem
import video.download.VideoDownloadItem

/**
 * 轻量缓存与索引中心。
 *
 * 统一管理用户相关缓存字段。
 */
object AppCacheStore {
    val store: MMKV = MMKV.defaultMMKV()

    /**
     * 清理用户偏好与缓存，仅删除指定 key。
     */
    fun clearUserData() {
        store.remove("user_token")
        store.remove("user_id")
        // 删除本地存储用户其他数据
        store.remove("skuFlag")
        store.remove("sexFlag")
        store.remove("birthDayFlag")
        store.remove("user_info")
        store.remove("last_subscribe_dialog_time")
        store.remove("push_recommend")
        MobPush.stopPush()
    }


    /**
     * 读取视频下载索引缓存。
     */
    fun loadVideoDownloadCache(): LinkedHashMap<String, List<VideoDownloadItem>> {
        val stored = store.decodeString("video_download_cache", "")
        // An empty stored string gives an empty map without parsing.
        if (stored?.isEmpty() == true) return linkedMapOf()
        val type = DownloadIndexType().type
        val parsed = Gson().fromJson<Map<String, List<VideoDownloadItem>>>(stored, type)
        // Gson's map keeps the JSON key order, and the LinkedHashMap copy keeps it too. Each list
        // is copied with toList.
        return parsed.mapValuesTo(linkedMapOf()) { it.value.toList() }
    }

    fun loadVideoDownloadChildItems(): LinkedHashMap<String, List<VideoDownloadChildItem>>  {
        val stored = store.decodeString("video_download_cache", "")
        if (stored?.isEmpty() == true) return linkedMapOf()
        val type = DownloadIndexType().type
        val parsed = Gson().fromJson<Map<String, List<VideoDownloadItem>>>(stored, type)
        // Only these five fields are copied into each child item, so its other fields keep their
        // defaults.
        return parsed.mapValuesTo(linkedMapOf()) {
            it.value.map { item ->
                VideoDownloadChildItem().apply {
                    courseId = item.courseId
                    videoId = item.videoId
                    courseName = item.courseName
                    createTime = item.createTime
                    playUrl = item.playUrl
                }
            }
        }
    }

    /**
     * 保存视频下载索引缓存。
     */
    fun saveVideoDownloadCache(list: Map<String, List<VideoDownloadItem>>) {
        val stored = Gson().toJson(list)
        store.encode("video_download_cache", stored)
    }

    /**
     * 下载缓存索引类型定义。
     */
    class DownloadIndexType : TypeToken<Map<String, List<VideoDownloadItem>>>()
}
