/*
 * Models one lesson entry for a list with several item types, and derives its item type from the
 * mutable roomStatus. The getter recomputes on every read, so reassigning roomStatus changes
 * itemType at once.
 */
package com.zenvetia.jixiang.study.response

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class AllCourseResponse(
    val duration: Long,
    val endTime: String,
    val id: Long,
    val lessonName: String,
    val lessonType: Int,
    val liveId: String,
    val replayId: String,
    val reserveLessonDescUrl: String,
    val resourceId: String,
    var roomStatus: Int,
    val startTime: String,
    val startTimeValue: Long,
    val teachEmail: String,
    val teachPicture: String,
    val teacherName: String,
    val tenantId: Long,
    val videoUrl: String,
    val attendRate: Int,
    val livePlatform: Int,
    val questionnaireId: Int,
    val questionnaireName: String
) : MultiItemEntity {
    //下载完成
    var downloadDone = false

    var courseSequence: String? = null

    var startTimeVisible: Int? = null
    /**
     * For example, roomStatus 3 gives type 2, and unlisted values such as 0 or 6 fall to type 0.
     */
    override val itemType: Int get() {
        //根据直播间状态返回列表条目类型
        return when (roomStatus) {
            1 -> 1

            2, 3 -> 2

            4, 5 -> 3

            else -> 0
        }
    }
}
