/*
 * Callbacks for push notifications: one for a tap, one for arrival.
 */
package push

/**
 * 推送消息监听：通知被点击或收到时回调。
 */
interface PushMessageListener {
    fun onNotificationClick(message: PushMessage)

    fun onNotificationReceive(message: PushMessage)
}
