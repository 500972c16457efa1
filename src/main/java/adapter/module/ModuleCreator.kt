package adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 模块创建器：为 [ModuleProvider] 提供默认的模块创建实现。
 */
object ModuleCreator {
  /**
   * 以给定的 [adapter] 构建并返回 [AdapterModule] 实例。
   *
   * @param moduleProvider 发起创建的模块提供方。
   * @param adapter 模块所属的适配器。
   * @return 新建的 [AdapterModule] 实例。
   */
  @JvmStatic
  fun create(moduleProvider: ModuleProvider, adapter: BaseQuickAdapter<*, *>): AdapterModule {
    // Each call returns a new AdapterModule built from adapter alone.
    return AdapterModule(adapter)
  }
}
