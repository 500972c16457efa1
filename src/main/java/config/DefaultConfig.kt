package config

/**
 * 默认配置。
 */
class DefaultConfig : ConfigProvider
