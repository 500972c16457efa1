package app

import android.content.Context

/**
 * 全局 Application Context，由 BaseApplication 启动时设置。
 */
object ContextProvider {
    lateinit var context: Context
}
