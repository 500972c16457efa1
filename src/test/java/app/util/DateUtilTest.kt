/*
 * Checks DateUtil's two formatters: a second count as a zero-padded hours:minutes:seconds
 * countdown, and epoch milliseconds as local hours:minutes.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class DateUtilTest {
    @Test
    fun countdownIsHoursMinutesSecondsWithHoursPastADay() {
        assertEquals("00:00:00", DateUtil.formatCountdown(0))
        assertEquals("01:02:05", DateUtil.formatCountdown(3725))
        // 90061 s is 25 h (90000 s) plus 61 s, so hours run past 24 rather than rolling into days.
        assertEquals("25:01:01", DateUtil.formatCountdown(90061))
    }

    @Test
    fun startTimeIsLocalHoursAndMinutes() {
        val t = Calendar.getInstance().apply { set(2024, 4, 1, 9, 5, 30) }.timeInMillis
        assertEquals("09:05", DateUtil.formatTime(t))
    }
}
