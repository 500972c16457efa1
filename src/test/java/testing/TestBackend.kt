package testing

import app.util.AppCacheStore
import backend.BackendServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The backend stand-in for tests: started once per test JVM on a free port of 127.0.0.1, and the app's
 * api.base.url setting pointed at it.
 */
object TestBackend {
    private val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("api.base.url", it.baseUrl()) }
    }

    fun start(): BackendServer = server

    /**
     * Signs [mobile] in the SMS way, as a user who has already picked SKUs, sex and birthday when
     * [profileDone], and stores the session as the login page does. Returns the token.
     */
    fun signIn(mobile: String, profileDone: Boolean = true): String {
        post("user/sms/send", mapOf("mobile" to mobile, "nationCode" to "86"))
        val login = post("user/login", mapOf("loginType" to 1, "mobile" to mobile, "smsCode" to BackendServer.lastSmsCode(mobile)))
        val token = login.get("token").asString
        if (profileDone) {
            post("user/sku/submit", mapOf("skuList" to listOf(1)), token)
            post("user/base/info", mapOf("sex" to 1, "birthDay" to "2000-01-01 00:00:00"), token)
        }
        AppCacheStore.store.encode("user_token", token)
        AppCacheStore.store.encode("user_id", login.get("clientId").asString)
        AppCacheStore.store.encode("skuFlag", profileDone)
        AppCacheStore.store.encode("sexFlag", profileDone)
        AppCacheStore.store.encode("birthDayFlag", profileDone)
        return token
    }

    private val client = OkHttpClient()

    /** Sends one JSON request to the stand-in and answers its data, failing on a refusal. */
    fun post(path: String, body: Any, token: String = ""): JsonObject {
        val request = Request.Builder().url(start().baseUrl() + path).header("token", token)
            .post(Gson().toJson(body).toRequestBody("application/json".toMediaType())).build()
        val answer = client.newCall(request).execute().use { Gson().fromJson(it.body!!.string(), JsonObject::class.java) }
        check(answer.get("code").asInt == 0) { "$path refused: $answer" }
        return answer.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    }
}
