package adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 模块提供者接口：定义为适配器创建 [AdapterModule] 实例的约定。
 */
interface ModuleProvider {
  /**
   * 创建并返回 [AdapterModule] 的实例。
   *
   * @return [AdapterModule] 的实例，供适配器集成使用。
   */
  fun createModule(adapter: BaseQuickAdapter<*, *>): AdapterModule
}
