package com.zenvetia.jixiang.learn.api

import androidx.annotation.Keep
import com.zenvetia.jixiang.base.DeviceRequestBody

/**
 * 订阅操作请求：ops 1 为订阅，带上设备信息。
 */
@Keep
class SubscribeOperate(val ops: Int = 1) : DeviceRequestBody()
