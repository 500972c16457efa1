package com.zenvetia.jixiang.learn.api

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 学习页的一门课（公开课或正式课），经路由以 courseBody 传给学习页。
 */
@Keep
data class CourseItem(
    val id: String?,
    val name: String?,
    val coverImg: String?,
    val startTime: String?,
    val categoryName: String?,
    /**
     * 1、2 为可学习状态，其余为已失效
     */
    val classStatus: Int?,
    val classStatusDesc: String?,
    val latestLessonId: String?,
    val latestLessonName: String?,
    val roundsName: String?,
    val courseType: Int?,
    val classId: Long?,
    val className: String?,
    val orderNumber: String?,
    val questionnaireId: Int?,
    val questionnaireName: String?
) : Serializable
