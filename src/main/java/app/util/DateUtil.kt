package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期与倒计时格式化。
 */
object DateUtil {
    /** 日历日，如 2024-05-01。 */
    fun formatDay(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(millis))

    /** 时分，如 19:30。 */
    fun formatTime(millis: Long): String = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(millis))

    /** 剩余秒数格式化为 时:分:秒，如 3725 → 01:02:05。 */
    fun formatCountdown(seconds: Long): String =
        String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
