/*
 * Fixed ARGB colors for the theme's primary, secondary and tertiary slots. There is one set of
 * three for the dark theme and one for the light theme.
 */
package style

import androidx.compose.ui.graphics.Color

/**
 * Compose 主题的主色、辅色与第三色（深色与浅色两套）。
 */
object ThemeColors {
    fun darkPrimary() = Color(0xFFD0BCFF)
    fun darkSecondary() = Color(0xFFCCC2DC)
    fun darkTertiary() = Color(0xFFEFB8C8)

    fun lightPrimary() = Color(0xFF6650A4)
    fun lightSecondary() = Color(0xFF625B71)
    fun lightTertiary() = Color(0xFF7D5260)
}
