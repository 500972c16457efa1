package adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 创建条目动画模块（[AnimationHelper]）的工厂接口。
 */
interface AnimationModuleFactory {
  /**
   * 创建并返回一个条目动画模块实例。
   *
   * @return [AnimationHelper] 实例。
   */
  fun createAnimationHelper(adapter: BaseQuickAdapter<*, *>): AnimationHelper
}
