package app.util

import android.util.Log

/**
 * 日志与埋点。
 */
object Logger {
    private const val TAG = "jixiang"

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(msg: String) = info(TAG, msg)

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun debug(msg: String) = debug(TAG, msg)

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    /** 埋点事件，写入 track 日志。 */
    fun track(tag: String, msg: String) {
        Log.i("track", "$tag: $msg")
    }
}
