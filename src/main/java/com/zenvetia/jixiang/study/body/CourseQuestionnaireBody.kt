/*
 * Holds three nullable questionnaire and relation ids, each passed explicitly because none has a
 * default.
 */
package com.zenvetia.jixiang.study.body

import androidx.annotation.Keep

@Keep
data class CourseQuestionnaireBody(
    val questionnaireId: Int?,
    val relationId: Long?,
    val relationType: Int?
)
