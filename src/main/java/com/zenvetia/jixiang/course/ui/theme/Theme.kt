/*
 * Builds the app's Material 3 theme: it picks a color scheme, tints the status bar to match it,
 * and wraps the content in MaterialTheme with the shared typography. With dynamicColor on and
 * Android 12 or later, colors come from the system's dynamic schemes. Otherwise one of two fixed
 * schemes built from ThemeColors is used, chosen by darkTheme.
 */
package com.zenvetia.jixiang.course.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import style.ThemeColors
import style.ThemeTypography

/**
 * Only the primary, secondary and tertiary colors are set here; every other color role keeps the
 * Material 3 default.
 */
private val darkColorScheme = darkColorScheme(
    primary = ThemeColors.darkPrimary(), 
    secondary = ThemeColors.darkSecondary(), 
    tertiary = ThemeColors.darkTertiary(),
)

private val lightColorScheme = lightColorScheme(
    primary = ThemeColors.lightPrimary(),
    secondary = ThemeColors.lightSecondary(),
    tertiary = ThemeColors.lightTertiary(),
)

@Composable
fun JiXiangAndroidTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic schemes exist only from API 31 (S), so on older devices dynamicColor is ignored
        // and the fixed schemes apply.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> darkColorScheme
        else -> lightColorScheme
    }
    val view = LocalView.current
    // Edit mode means a layout preview, where the view's context is not an Activity, so the window
    // work below is skipped.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the status bar follows later
        // changes to colorScheme or darkTheme.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.primary.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = ThemeTypography.typography(),
        content = content
    )
}
