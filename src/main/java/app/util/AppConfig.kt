package app.util

import app.ContextProvider
import com.velvalix.edu.R

/**
 * 服务器地址：系统属性 api.base.url 优先，否则读字符串资源 api_base_url。
 */
object AppConfig {

    @JvmStatic
    fun baseUrl(): String =
        System.getProperty("api.base.url") ?: ContextProvider.context.getString(R.string.api_base_url)

    /** H5 token 与接口同一台服务器。 */
    @JvmStatic
    fun tokenUrl(): String = baseUrl()
}
