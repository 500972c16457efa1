/*
 * Groups integer command codes as compile-time constants in a companion object, so they are read
 * as CmdCode.CMD_... without an instance. Codes fall into bands by side and kind: live login and
 * logout, heartbeats, live-side replies, user presence and kick events, public chat,
 * video-on-demand danmu, and danmu shared by both sides. The values have the same Int type as the
 * cmd fields of the request and response envelopes.
 */
package com.melsanor.live.entity

/**
 * Holds no state of its own; every value sits in the companion, and being const they are inlined
 * where used, so changing one needs its users rebuilt.
 */
class CmdCode {

    /**
     * CMD_DANMU_HEART_BEAT and CMD_LIVE_HEART_BEAT share the value 200001, so a code alone cannot
     * tell them apart, and a when on both keeps only the first matching branch.
     */
    companion object {

        /**
         * 直播端登录
         */
        const val CMD_LIVE_LOGIN: Int = 100001
        /**
         * 直播端登出
         */
        const val CMD_LIVE_LOGOUT: Int = 100002
        /**
         * 直播端心跳
         */
        const val CMD_LIVE_HEART_BEAT: Int = 200001
        /**
         * 直播端开播-回包
         */
        const val CMD_LIVE_BEGIN_LIVE: Int = 110000
        /**
         * 直播端暂停直播-回包
         */
        const val CMD_LIVE_PAUSE_LIVE: Int = 110001
        /**
         * 直播端结束直播-回包
         */
        const val CMD_LIVE_END_LIVE: Int = 110002
        /**
         * 直播端开始抽奖-回包
         */
        const val CMD_LIVE_BEGIN_RAFFLE: Int = 110003
        /**
         * 直播端结束抽奖-回包
         */
        const val CMD_LIVE_END_RAFFLE: Int = 110004
        /**
         * 直播端全体禁言-回包
         */
        const val CMD_LIVE_ALL_PROHIBITIONS: Int = 110007
        /**
         * 直播端取消全体禁言-回包
         */
        const val CMD_LIVE_CANCEL_PROHIBITIONS: Int = 110008
        /**
         * 直播端单体禁言-回包
         */
        const val CMD_LIVE_SINGLE_PROHIBITIONS: Int = 110009
        /**
         * 直播端取消单体禁言-回包
         */
        const val CMD_LIVE_CANCEL_SINGLE_PROHIBITIONS: Int = 110010
        /**
         * 直播端发送公告-回包
         */
        const val CMD_LIVE_ANNOUNCEMENT: Int = 110012
        /**
         * 直播端广播-回包
         */
        const val CMD_LIVE_BROADCAST: Int = 110013
        /**
         * 直播端自定义消息-回包
         */
        const val CMD_LIVE_CUSTOM_MESSAGE: Int = 110014
        /**
         * 在线用户数更新
         */
        const val CMD_LIVE_USER_ENTER: Int = 210001
        /**
         * 用户离线
         */
        const val CMD_LIVE_USER_LEAVE: Int = 210002
        /**
         * 直播端踢人事件
         */
        const val CMD_LIVE_USER_KICK: Int = 210003
        /**
         * 广播-公聊"消息内容"
         */
        const val CMD_LIVE_PUBLIC_CHAT_AGREEMENT: Int = 300002
        /**
         * 请求-用户发送公聊内容
         */
        const val CMD_LIVE_PUBLIC_CHAT: Int = 310002
        /**
         * 请求-删除公聊内容
         */
        const val CMD_LIVE_DELETE_PUBLIC_CHAT: Int = 310003

        //***********vod**********

        /**
         * 点播端弹幕-登录
         */
        const val CMD_VOD_LOGIN: Int = 600001
        /**
         * 点播端弹幕-登出
         */
        const val CMD_VOD_LOGOUT: Int = 600002
        /**
         *  点播端弹幕-拉取弹幕消息
         */
        const val CMD_VOD_PULL_DANMU: Int = 600003
        /**
         * 点播端弹幕-心跳
         */
        const val CMD_VOD_HEART_BEAT: Int = 700001


        //***********弹幕***********

        /**
         * 直播端和点播端都用的【弹幕】的【心跳】
         */
        const val CMD_DANMU_HEART_BEAT: Int = 200001
        /**
         * 直播端和点播端都用的【弹幕】的【登录】
         */
        const val CMD_DANMU_LOGIN: Int = 400001
    }

}
