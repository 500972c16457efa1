package app.util

import java.util.Locale

object FormatUtil {

    object SizeFormatter {
        /**
         * Bytes as a short text, e.g. 1536 gives "1.50KB" and 5242880 gives "5.00MB".
         */
        fun formatSize(size: Long): String {
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            var value = size.toDouble()
            var unit = 0
            while (value >= 1024 && unit < units.size - 1) {
                value /= 1024
                unit++
            }
            return if (unit == 0) "${size}B" else String.format(Locale.US, "%.2f%s", value, units[unit])
        }
    }
}
