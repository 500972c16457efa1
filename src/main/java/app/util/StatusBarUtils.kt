/*
 * Sets the status-bar icon colour, the bar colour and transparency for an Activity's window. On
 * API 23 and above it sets system UI visibility flags on the decor view. Below that it tries the
 * MIUI hook and then the Meizu hook; each is found by reflection and returns false when the vendor
 * class, field or method is absent. The light and dark setters report which path worked as 3, 1, 2
 * or 0, and setStatusBarColor needs one path to work before it colours the bar.
 */
package app.util

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

/**
 * Status Bar Controller
 *
 * 状态栏变色控制工具类
 *
 * 支持MIUI,Flyme,6.0以上版本的原生系统
 *
 * 同时提供几种状态栏状态的常用方法：状态栏字体及图标颜色
 * 设置状态栏底色，状态栏透明
 *
 *
 */
object StatusBarUtils {

    /**
     * 设置状态栏字体及图标为亮色
     *
     * @param activity Activity
     * @return 6.0以上版本返回3，MIUI设置成功返回1，Flyme设置成功返回2，否则返回0
     */
    fun setLightStatusBar(activity: Activity): Int {
        val result: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView: View = activity.window.decorView
            // This sets only LAYOUT_STABLE, so it replaces any earlier LIGHT_STATUS_BAR flag and
            // the icons turn light.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            result = 3
        } else {
            // The Meizu hook runs only when the MIUI hook returns false.
            result = if (setMiuiStatusBarDarkIcon(activity.window, false)) {
                1
            } else if (setMeizuStatusBarDarkIcon(activity.window, false)) {
                2
            } else {
                0
            }
        }
        return result
    }

    /**
     * 设置状态栏字体及图标为暗色
     * 底色如果为白色，则显示黑色字体
     *
     * @param activity Activity
     * @return 设置成功后返回非0
     */
    fun setDarkStatusBar(activity: Activity): Int {
        val result: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView: View = activity.window.decorView
            decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            )
            result = 3
        } else {
            result = if (setMiuiStatusBarDarkIcon(activity.window, true)) {
                1
            } else if (setMeizuStatusBarDarkIcon(activity.window, true)) {
                2
            } else {
                0
            }
        }
        return result
    }

    /**
     * 设置状态栏颜色(&字体颜色)
     *
     * @param activity  Activity
     * @param color     状态栏底色色值
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setStatusBarColor(activity: Activity, color: Int) {
        // Below API 23 the colour is applied only if a vendor hook managed to set dark icons; if
        // neither works, the window is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            && !setMiuiStatusBarDarkIcon(activity.window, true)
            && !setMeizuStatusBarDarkIcon(activity.window, true)
        ) {
            return
        }
        val window = activity.window
        //5.0以上 Android原生的才能这么设置
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        // Resets the visibility flags to dark icons, as the vendor calls above do below API 23.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The first child of the content frame stops fitting system windows so it can draw under
        // the coloured bar, and requestApplyInsets sends the insets again.
        val mContentView = (window.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup)
        val contentView = mContentView.getChildAt(0)
        if (contentView != null) {
            contentView.setFitsSystemWindows(false)
            contentView.requestApplyInsets()
        }
    }

    /**
     * 设置小米状态栏图标和文字颜色
     *
     * @param window Window
     * @param dark   是否把状态栏文字及图标颜色设置为暗色
     * @return 设置成功与否
     */
    fun setMiuiStatusBarDarkIcon(
        window: Window?, dark: Boolean
    ): Boolean {
        var result = false
        if (window != null) {
            val clazz: Class<*> = window.javaClass
            try {
                val layoutParams =
                    Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field =
                    layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                // The flag is a static field, so the object passed to getInt is ignored.
                val darkModeFlag = field.getInt(layoutParams)
                val extraFlagField =
                    clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                // The second argument is always darkModeFlag, and the first is darkModeFlag to set
                // the bit or 0 to clear it.
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag)
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag)
                }
                // This line is reached only if every reflective lookup and the invoke succeed; any
                // exception leaves result false.
                result = true
            } catch (ignored: Exception) {
            }
        }
        return result
    }

    /**
     * 设置魅族状态栏图标和文字颜色
     *
     * @param window Window
     * @param dark   是否把状态栏文字及图标颜色设置为暗色
     * @return 设置成功与否
     */
    fun setMeizuStatusBarDarkIcon(
        window: Window?, dark: Boolean
    ): Boolean {
        if (window != null) {
            try {
                val lp = window.attributes
                // Both fields are looked up on the framework LayoutParams class, so a build
                // without them throws here and the method returns false.
                val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java
                    .getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                // Example: value 0b0100 with bit 0b0001 becomes 0b0101 when dark and stays 0b0100
                // when not.
                value = if (dark) {
                    value or bit
                } else {
                    value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                // Reassigning attributes makes the window apply the changed flags.
                window.attributes = lp
                return true
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    /**
     * 使状态栏透明
     *
     * @param activity 想要全透明状态栏的页面
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun makeStatusBarTransparent(activity: Activity) {
        val window = activity.window
        // The translucent flags are cleared because the bar colours set below take effect only
        // without them.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        // These layout flags let content extend under both bars while the bars stay visible.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        //5.0 全透明实现
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        //虚拟导航键底色
        window.navigationBarColor = Color.TRANSPARENT
    }
}
