package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point

/**
 * ScreenUtils 用于处理尺寸转换和屏幕信息获取
 *
 * 提供将设备尺寸单位 dp 转换为像素 px 的方法，以及获取屏幕信息的方法。
 */
class ScreenUtils {

    // 伴生对象 Dimens，负责尺寸转换和屏幕信息获取
    companion object Dimens {

        /**
         * 将 dp 转换为像素 px
         *
         * @param context 上下文
         * @param dpValue dp 值
         * @return 转换后的像素值
         */
        fun dpToPx(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 rounds positive results to the nearest pixel, e.g. 10dp at density 2.75
            // gives 27.5 + 0.5 = 28.
            return (dpValue * scale + 0.5f).toInt()
        }

        /**
         * 将 dp 转换为像素 px
         *
         * @param dpValue dp 值
         * @return 转换后的像素值
         */
        fun dpToPxSystem(dpValue: Float): Int {
            // Uses system display metrics, so it needs no Context and can run before any Activity
            // exists.
            val scale = Resources.getSystem().displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }

        /**
         * 获取屏幕尺寸
         *
         * @param context 上下文
         * @return 屏幕宽高的 Point
         */
        fun getScreenSize(context: Context): Point {
            val displayMetrics = context.resources.displayMetrics
            // These are current-orientation values; width and height swap when the device rotates.
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            return Point(width, height)
        }
    }
}
