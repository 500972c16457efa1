/*
 * Sends one analytics event per call. The event id is wrapped in SlogData and converted to a JSON
 * string. It is then posted as an application/json body through PushRepository.reportEvent.
 */
package tracking

import android.content.Context
import app.util.AppConfig
import com.zenvetia.jixiang.utils.slog.SlogData
import network.ServiceFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import repository.PushRepository

/**
 * 埋点上报：事件以 SlogData 的 JSON 发给服务器。
 */
object Analytics {

    fun trackEvent(context: Context, eventId: String) {
        val json = SlogData(eventId).toJson().toString()
        // A new service is built against AppConfig.baseUrl() on every call, and the request starts
        // immediately.
        ServiceFactory.create(PushRepository::class.java, AppConfig.baseUrl())
            .reportEvent(json.toRequestBody("application/json".toMediaType()))
    }
}
