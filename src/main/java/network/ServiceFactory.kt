/*
 * Builds Retrofit services that return LiveData instead of Call. All services share one lazily
 * built OkHttpClient that puts the stored login token on every request. The private call adapter
 * starts each request at once and posts the outcome into a new MutableLiveData. HTTP errors and
 * network failures are also turned into BaseResponse values, so observers always receive a
 * response object.
 */
package network

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.AppCacheStore
import com.zenvetia.jixiang.base.BaseResponse
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 创建 Retrofit 接口：Gson 解析，LiveData<BaseResponse<T>> 返回，请求头带上登录 token。
 */
object ServiceFactory {

    /**
     * Built on first use and shared by every service. The token is read again for each request, so
     * a new login takes effect without rebuilding the client.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = AppCacheStore.store.decodeString("user_token", "") ?: ""
                // A missing token is sent as an empty header rather than leaving the header out.
                chain.proceed(chain.request().newBuilder().header("token", token).build())
            }
            .build()
    }

    /**
     * Builds a new Retrofit instance on each call; only the OkHttpClient is shared.
     */
    fun <T> create(service: Class<T>, baseUrl: String): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(LiveDataCallAdapterFactory)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)

    private object LiveDataCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Returning null lets Retrofit fall through to other adapters for return types that
            // are not LiveData.
            if (getRawType(returnType) != LiveData::class.java) return null
            // For LiveData<BaseResponse<X>>, this yields BaseResponse<X>, and Gson parses the body
            // into that type.
            val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
            return object : CallAdapter<BaseResponse<Any?>, LiveData<BaseResponse<Any?>>> {
                override fun responseType(): Type = bodyType

                // The request starts as soon as the method is called, whether or not anyone
                // observes the LiveData.
                override fun adapt(call: Call<BaseResponse<Any?>>): LiveData<BaseResponse<Any?>> {
                    val liveData = MutableLiveData<BaseResponse<Any?>>()
                    call.enqueue(object : Callback<BaseResponse<Any?>> {
                        override fun onResponse(call: Call<BaseResponse<Any?>>, response: Response<BaseResponse<Any?>>) {
                            // Retrofit returns a null body for non-2xx responses. That case
                            // becomes BaseResponse(code, message, null), so a 404 arrives as code
                            // 404 with no data.
                            liveData.postValue(response.body() ?: BaseResponse(response.code(), response.message(), null))
                        }

                        override fun onFailure(call: Call<BaseResponse<Any?>>, t: Throwable) {
                            // Network and conversion failures arrive as code -1, with the
                            // exception's message and no data.
                            liveData.postValue(BaseResponse(-1, t.message, null))
                        }
                    })
                    return liveData
                }
            }
        }
    }
}
