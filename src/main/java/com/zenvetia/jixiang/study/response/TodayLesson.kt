/*
 * Represents one of today's lessons, parsed from JSON and listed as an item in a multi-type
 * adapter. The mutable fields sit outside the constructor, and roomStatus picks the item type.
 */
package com.zenvetia.jixiang.study.response

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class TodayLesson(
    val duration: Long,
    val endTime: String,
    val id: Long,
    val lessonName: String,
    val lessonType: Int,
    val liveId: String,
    val replayId: String,
    val reserveLessonDescUrl: String,
    val resourceId: String,
    val roundsId: Int,
    val startTime: String,
    val startTimeValue: Long,
    val teachEmail: String,
    val teachPicture: String,
    val teacherName: String,
    val tenantId: Long,
    val videoUrl: String
) : MultiItemEntity {
    /**
     * 倒计时，单位秒
     */
    var countdownSeconds: Long? = null

    /**
     * 直播状态
     */
    var roomStatus: Int = 0

    /**
     * 系统时间
     */
    var serverTime: Long = 0

    /**
     * roomStatus 1 gives 1, 2 or 3 give 2, 4 or 5 give 3, and anything else, including the default
     * 0, gives 0.
     */
    override val itemType: Int get() {
        return when (roomStatus) {
            1 -> {
                1
            }
            2, 3 -> {
                2
            }
            4, 5 -> {
                3
            }
            else -> {
                0
            }
        }
    }
}
