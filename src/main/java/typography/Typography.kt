/*
 * Builds fifteen Compose TextStyles, three sizes each for display, headline, title, body and
 * label. Every font family, weight, size, line height and letter spacing is read from the matching
 * TypeScale entry, so all values are tuned in TypeScale rather than here. The first access to
 * Typography builds all fifteen styles at once, and that also initializes TypeScale. Fields not
 * passed, such as color, keep TextStyle's unspecified defaults, so they come from wherever a style
 * is applied.
 */
package typography

import androidx.compose.ui.text.TextStyle

object Typography {
  /**
   * The display styles read only the display-prefixed TypeScale entries, so changing one display
   * size leaves the other groups alone.
   */
  val displayLarge = TextStyle(
    fontFamily = TypeScale.displayLargeFont,
    fontWeight = TypeScale.displayLargeWeight,
    fontSize = TypeScale.displayLargeSize,
    lineHeight = TypeScale.displayLargeLineHeight,
    letterSpacing = TypeScale.displayLargeLetterSpacing,
  )
  val displayMedium = TextStyle(
    fontFamily = TypeScale.displayMediumFont,
    fontWeight = TypeScale.displayMediumWeight,
    fontSize = TypeScale.displayMediumSize,
    lineHeight = TypeScale.displayMediumLineHeight,
    letterSpacing = TypeScale.displayMediumLetterSpacing,
  )
  val displaySmall = TextStyle(
    fontFamily = TypeScale.displaySmallFont,
    fontWeight = TypeScale.displaySmallWeight,
    fontSize = TypeScale.displaySmallSize,
    lineHeight = TypeScale.displaySmallLineHeight,
    letterSpacing = TypeScale.displaySmallLetterSpacing,
  )
  /**
   * The headline styles follow the same pattern, with each field taken from the headline-prefixed
   * TypeScale entry of the same size.
   */
  val headlineLarge = TextStyle(
    fontFamily = TypeScale.headlineLargeFont,
    fontWeight = TypeScale.headlineLargeWeight,
    fontSize = TypeScale.headlineLargeSize,
    lineHeight = TypeScale.headlineLargeLineHeight,
    letterSpacing = TypeScale.headlineLargeLetterSpacing,
  )
  val headlineMedium = TextStyle(
    fontFamily = TypeScale.headlineMediumFont,
    fontWeight = TypeScale.headlineMediumWeight,
    fontSize = TypeScale.headlineMediumSize,
    lineHeight = TypeScale.headlineMediumLineHeight,
    letterSpacing = TypeScale.headlineMediumLetterSpacing,
  )
  val headlineSmall = TextStyle(
    fontFamily = TypeScale.headlineSmallFont,
    fontWeight = TypeScale.headlineSmallWeight,
    fontSize = TypeScale.headlineSmallSize,
    lineHeight = TypeScale.headlineSmallLineHeight,
    letterSpacing = TypeScale.headlineSmallLetterSpacing,
  )
  /**
   * The title styles read the title-prefixed TypeScale entries; Large, Medium and Small each have
   * their own font, weight, size, line height and spacing.
   */
  val titleLarge = TextStyle(
    fontFamily = TypeScale.titleLargeFont,
    fontWeight = TypeScale.titleLargeWeight,
    fontSize = TypeScale.titleLargeSize,
    lineHeight = TypeScale.titleLargeLineHeight,
    letterSpacing = TypeScale.titleLargeLetterSpacing,
  )
  val titleMedium = TextStyle(
    fontFamily = TypeScale.titleMediumFont,
    fontWeight = TypeScale.titleMediumWeight,
    fontSize = TypeScale.titleMediumSize,
    lineHeight = TypeScale.titleMediumLineHeight,
    letterSpacing = TypeScale.titleMediumLetterSpacing,
  )
  val titleSmall = TextStyle(
    fontFamily = TypeScale.titleSmallFont,
    fontWeight = TypeScale.titleSmallWeight,
    fontSize = TypeScale.titleSmallSize,
    lineHeight = TypeScale.titleSmallLineHeight,
    letterSpacing = TypeScale.titleSmallLetterSpacing,
  )
  /**
   * The body styles map to the body-prefixed TypeScale entries field by field, with no inline
   * values that could drift from TypeScale.
   */
  val bodyLarge = TextStyle(
    fontFamily = TypeScale.bodyLargeFont,
    fontWeight = TypeScale.bodyLargeWeight,
    fontSize = TypeScale.bodyLargeSize,
    lineHeight = TypeScale.bodyLargeLineHeight,
    letterSpacing = TypeScale.bodyLargeLetterSpacing,
  )
  val bodyMedium = TextStyle(
    fontFamily = TypeScale.bodyMediumFont,
    fontWeight = TypeScale.bodyMediumWeight,
    fontSize = TypeScale.bodyMediumSize,
    lineHeight = TypeScale.bodyMediumLineHeight,
    letterSpacing = TypeScale.bodyMediumLetterSpacing,
  )
  val bodySmall = TextStyle(
    fontFamily = TypeScale.bodySmallFont,
    fontWeight = TypeScale.bodySmallWeight,
    fontSize = TypeScale.bodySmallSize,
    lineHeight = TypeScale.bodySmallLineHeight,
    letterSpacing = TypeScale.bodySmallLetterSpacing,
  )
  /**
   * The label styles close the set and read the label-prefixed TypeScale entries in the same five
   * fields as every other style here.
   */
  val labelLarge = TextStyle(
    fontFamily = TypeScale.labelLargeFont,
    fontWeight = TypeScale.labelLargeWeight,
    fontSize = TypeScale.labelLargeSize,
    lineHeight = TypeScale.labelLargeLineHeight,
    letterSpacing = TypeScale.labelLargeLetterSpacing,
  )
  val labelMedium = TextStyle(
    fontFamily = TypeScale.labelMediumFont,
    fontWeight = TypeScale.labelMediumWeight,
    fontSize = TypeScale.labelMediumSize,
    lineHeight = TypeScale.labelMediumLineHeight,
    letterSpacing = TypeScale.labelMediumLetterSpacing,
  )
  val labelSmall = TextStyle(
    fontFamily = TypeScale.labelSmallFont,
    fontWeight = TypeScale.labelSmallWeight,
    fontSize = TypeScale.labelSmallSize,
    lineHeight = TypeScale.labelSmallLineHeight,
    letterSpacing = TypeScale.labelSmallLetterSpacing,
  )
}
