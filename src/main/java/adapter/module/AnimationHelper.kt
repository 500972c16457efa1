/*
 * Declares an open item-animation module whose only method takes an Int duration.
 */
package adapter.module

/**
 * 条目动画模块。
 */
open class AnimationHelper {
  fun setAnimationDuration(duration: Int) {
    throw NullPointerException()
  }
}
