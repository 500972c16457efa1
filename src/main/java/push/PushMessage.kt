/*
 * Carries a pushed notification's extras map from the receiver to the listeners.
 */
package push

/**
 * 包装推送消息数据
 */

class PushMessage {
    var extras: MutableMap<String, String>? = null
}
