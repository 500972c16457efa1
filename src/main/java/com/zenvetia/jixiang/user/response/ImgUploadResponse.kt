/*
 * Carries the single URL that comes back after an image upload.
 */
package com.zenvetia.jixiang.user.response

import androidx.annotation.Keep

@Keep
data class ImgUploadResponse(val url:String)
