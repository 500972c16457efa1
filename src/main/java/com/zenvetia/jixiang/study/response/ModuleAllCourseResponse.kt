/*
 * Holds one module's id and name with its items, typed by the caller as T.
 */
package com.zenvetia.jixiang.study.response

import androidx.annotation.Keep

@Keep
data class ModuleAllCourseResponse<T>(
    val moduleId: Long,
    val moduleName: String,
    val list: List<T>
)
