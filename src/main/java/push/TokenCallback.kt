package push

/**
 * 推送注册 id（token）回调。
 */
fun interface TokenCallback {
    fun onToken(token: String?)
}
