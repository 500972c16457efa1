/*
 * Kick reasons, each pairing an integer code with a description that getValue looks up by code.
 */
package com.melsanor.live.entity

enum class KickReasonEnum(val code: Int, val desc: String) {

    /**
     * 未踢
     */
    NONE_KICK(0, "未踢"),

    /**
     * 从其他实例登录产生的踢用户下线
     */
    REPEAT_LOGIN_KICK(1, "重复登录被踢"),

    /**
     * 用户（客户端）主动离开
     */
    CLIENT_LEAVE_KICK(2, "客户端主动离开"),

    /**
     * 调用业务方踢人函数被踢
     */
    ADMIN_KICK(3, "被管理员踢掉"),

    /**
     * sdk内部超时被踢
     */
    TIMEOUT_KICK(4, "超时被踢"),

    /**
     * 下课被踢
     */
    END_LIVE_KICK(5, "下课被踢");


    /**
     * Ignores its receiver and scans values() in order. For example, 3 returns ADMIN_KICK's desc,
     * while null or 9 returns NONE_KICK's.
     */
    public fun getValue(integer: Int?): String {
        values().forEach {
            val code: Int = it.code;
            if ((integer != null) && code == integer) {
                return it.desc;
            }
        }
        return KickReasonEnum.NONE_KICK.desc;
    }

}
