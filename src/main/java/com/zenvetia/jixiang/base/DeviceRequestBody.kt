package com.zenvetia.jixiang.base

import androidx.annotation.Keep

/**
 * 只带设备信息的请求体。
 */
@Keep
open class DeviceRequestBody(
    val os: Int = 1,
    val deviceType: Int = 1
)
