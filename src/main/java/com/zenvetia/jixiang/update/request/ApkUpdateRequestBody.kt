/*
 * Request body whose three fields are fixed constants: platform, device type and current version.
 */
package com.zenvetia.jixiang.update.request

import androidx.annotation.Keep

@Keep
class ApkUpdateRequestBody {
    val platform = 1

    val deviceType = 1

    val curVersion = "V2.0.0"
}
