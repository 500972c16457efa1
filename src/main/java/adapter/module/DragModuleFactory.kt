package adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 创建拖拽与滑动模块（[DragAndSwipeHelper]）的工厂接口。
 */
interface DragModuleFactory {
  /**
   * 创建并返回一个拖拽模块实例。
   */
  fun createDragModule(adapter: BaseQuickAdapter<*, *>): DragAndSwipeHelper
}
