/*
 * Wraps the questionnaire link returned for a course.
 */
package com.zenvetia.jixiang.study.response

import androidx.annotation.Keep

@Keep
class CourseQuestionnaireResponse(val questionnaireUrl: String)
