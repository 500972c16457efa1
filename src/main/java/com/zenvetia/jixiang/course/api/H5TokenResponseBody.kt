/*
 * Carries a token string together with its maxAge, kept as text.
 */
package com.zenvetia.jixiang.course.api

import androidx.annotation.Keep

@Keep
data class H5TokenResponseBody(
    val token: String,
    val maxAge: String
)
