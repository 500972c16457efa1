package adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule

/**
 * 适配器的加载更多模块。
 */
class AdapterModule(adapter: BaseQuickAdapter<*, *>) : BaseLoadMoreModule(adapter)
