package com.zenvetia.jixiang.login

/**
 * 验证码倒计时状态：空闲，或倒计时中（message 为剩余秒数文字）。
 */
sealed class LoginState {
    object LoginStateIdle : LoginState()
    data class LoginStateSuccess(val message: String) : LoginState()
}
