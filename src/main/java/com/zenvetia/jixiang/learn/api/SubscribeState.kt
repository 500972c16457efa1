package com.zenvetia.jixiang.learn.api

import androidx.annotation.Keep

/**
 * 订阅状态：0 为未订阅。
 */
@Keep
data class SubscribeState(val subscribeState: Int?)
