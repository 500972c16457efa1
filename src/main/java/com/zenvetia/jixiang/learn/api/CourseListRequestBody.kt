package com.zenvetia.jixiang.learn.api

import androidx.annotation.Keep

/**
 * 学习页课程列表请求：courseType 1 为公开课，2 为正式课。
 */
@Keep
data class CourseListRequestBody(val courseType: Int)
