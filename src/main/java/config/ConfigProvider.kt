package config

/**
 * 列表模块的全局配置。
 */
interface ConfigProvider
