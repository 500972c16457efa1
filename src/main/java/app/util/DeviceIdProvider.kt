package app.util

import android.content.Context
import java.util.UUID

/**
 * 设备 id：首次生成后存入 [AppCacheStore]，之后一直使用同一个。
 */
object DeviceIdProvider {
    fun getDeviceId(context: Context): String {
        val stored = AppCacheStore.store.decodeString("device_id", "")
        if (!stored.isNullOrEmpty()) return stored
        val id = UUID.randomUUID().toString()
        AppCacheStore.store.encode("device_id", id)
        return id
    }
}
