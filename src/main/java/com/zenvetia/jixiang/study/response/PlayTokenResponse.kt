/*
 * Holds play token data parsed from JSON, plus a lesson name kept in memory through its getter and
 * setter.
 */
package com.zenvetia.jixiang.study.response

import androidx.annotation.Keep

@Keep
data class PlayTokenResponse(
    val clientType: String,
    val payload: String,
    val studentH5URL: String,
    val type: String,
    val roomStatus: Int
) {
    private var lessonName = ""

    private var isLiveType = false
    fun getLessonName(): String {
        return lessonName
    }

    fun setLessonName(lessonName: String) {
        this.lessonName = lessonName
    }

    /**
     * Live means roomStatus is 1, 2 or 3; for example, 4 gives false.
     */
    fun isLiveType(): Boolean {
        return roomStatus == 1 || roomStatus == 2 || roomStatus == 3
    }

    fun setLiveType(liveType: Boolean) {
        isLiveType = liveType
    }
}
