package style

import androidx.compose.material3.Typography

/**
 * Compose 主题的文字样式（主题以 typography 传入）。
 */
object ThemeTypography {
    fun typography() = Typography()
}
