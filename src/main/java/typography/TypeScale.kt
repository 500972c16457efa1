/*
 * Holds flat constants for fifteen Material 3 text styles, from display through label, each in
 * Large, Medium and Small sizes. Every style has five values: font family, weight, size, line
 * height and letter spacing, all sharing one name prefix. Every style uses the sans-serif family.
 */
package typography

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Material 3 type scale: font, weight, size, line height and letter spacing of each text style.
 */
object TypeScale {
  /**
   * The display styles are the largest: 57, 45 and 36sp text on 64, 52 and 44sp lines.
   */
  val displayLargeFont = FontFamily.SansSerif
  val displayLargeWeight = FontWeight.Normal
  val displayLargeSize = 57.sp
  val displayLargeLineHeight = 64.sp
  /**
   * This is the only negative letter spacing: −0.25sp tightens the 57sp text.
   */
  val displayLargeLetterSpacing = -0.25.sp
  val displayMediumFont = FontFamily.SansSerif
  val displayMediumWeight = FontWeight.Normal
  val displayMediumSize = 45.sp
  val displayMediumLineHeight = 52.sp
  val displayMediumLetterSpacing = 0.sp
  val displaySmallFont = FontFamily.SansSerif
  val displaySmallWeight = FontWeight.Normal
  val displaySmallSize = 36.sp
  val displaySmallLineHeight = 44.sp
  val displaySmallLetterSpacing = 0.sp
  val headlineLargeFont = FontFamily.SansSerif
  val headlineLargeWeight = FontWeight.Normal
  val headlineLargeSize = 32.sp
  val headlineLargeLineHeight = 40.sp
  val headlineLargeLetterSpacing = 0.sp
  val headlineMediumFont = FontFamily.SansSerif
  val headlineMediumWeight = FontWeight.Normal
  val headlineMediumSize = 28.sp
  val headlineMediumLineHeight = 36.sp
  val headlineMediumLetterSpacing = 0.sp
  val headlineSmallFont = FontFamily.SansSerif
  val headlineSmallWeight = FontWeight.Normal
  val headlineSmallSize = 24.sp
  val headlineSmallLineHeight = 32.sp
  val headlineSmallLetterSpacing = 0.sp
  /**
   * Only titleLarge uses Normal weight; titleMedium and titleSmall switch to Medium.
   */
  val titleLargeFont = FontFamily.SansSerif
  val titleLargeWeight = FontWeight.Normal
  val titleLargeSize = 22.sp
  val titleLargeLineHeight = 28.sp
  val titleLargeLetterSpacing = 0.sp
  /**
   * titleMedium sets 16sp text on 24sp lines with 0.15sp letter spacing.
   */
  val titleMediumFont = FontFamily.SansSerif
  val titleMediumWeight = FontWeight.Medium
  val titleMediumSize = 16.sp
  val titleMediumLineHeight = 24.sp
  val titleMediumLetterSpacing = 0.15.sp
  val titleSmallFont = FontFamily.SansSerif
  val titleSmallWeight = FontWeight.Medium
  val titleSmallSize = 14.sp
  val titleSmallLineHeight = 20.sp
  val titleSmallLetterSpacing = 0.1.sp
  /**
   * The body styles are 16, 14 and 12sp with letter spacing of 0.5, 0.25 and 0.4sp.
   */
  val bodyLargeFont = FontFamily.SansSerif
  val bodyLargeWeight = FontWeight.Normal
  val bodyLargeSize = 16.sp
  val bodyLargeLineHeight = 24.sp
  val bodyLargeLetterSpacing = 0.5.sp
  val bodyMediumFont = FontFamily.SansSerif
  val bodyMediumWeight = FontWeight.Normal
  val bodyMediumSize = 14.sp
  val bodyMediumLineHeight = 20.sp
  val bodyMediumLetterSpacing = 0.25.sp
  val bodySmallFont = FontFamily.SansSerif
  val bodySmallWeight = FontWeight.Normal
  val bodySmallSize = 12.sp
  val bodySmallLineHeight = 16.sp
  val bodySmallLetterSpacing = 0.4.sp
  /**
   * The label styles all use Medium weight. labelMedium and labelSmall share a 16sp line height
   * even though their sizes are 12 and 11sp.
   */
  val labelLargeFont = FontFamily.SansSerif
  val labelLargeWeight = FontWeight.Medium
  val labelLargeSize = 14.sp
  val labelLargeLineHeight = 20.sp
  val labelLargeLetterSpacing = 0.1.sp
  val labelMediumFont = FontFamily.SansSerif
  val labelMediumWeight = FontWeight.Medium
  val labelMediumSize = 12.sp
  val labelMediumLineHeight = 16.sp
  val labelMediumLetterSpacing = 0.5.sp
  val labelSmallFont = FontFamily.SansSerif
  val labelSmallWeight = FontWeight.Medium
  val labelSmallSize = 11.sp
  val labelSmallLineHeight = 16.sp
  val labelSmallLetterSpacing = 0.5.sp
}
