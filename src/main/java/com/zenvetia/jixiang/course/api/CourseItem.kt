/*
 * Describes one course list entry, with every field a non-null string, including id and cover
 * image.
 */
package com.zenvetia.jixiang.course.api

import androidx.annotation.Keep

@Keep
data class CourseItem(
    val id: String,
    val coverImage: String,
    /**
     * 课程名称
     */
    val name: String,
    /**
     * 学习人数
     */
    val learnNum: String,
    /**
     * 课程编号
     */
    val itemNo: String,
    /**
     * 课程价格
     */
    val price: String
)
