package adapter.module

import config.ConfigProvider
import config.DefaultConfig

/**
 * 全局配置：持有一个 [config] 实例，默认实现为 [DefaultConfig]。
 */
object GlobalConfig {
  /**
   * 当前生效的配置，默认值为 [DefaultConfig]。
   */
  @JvmStatic
  var config: ConfigProvider = DefaultConfig()
}
