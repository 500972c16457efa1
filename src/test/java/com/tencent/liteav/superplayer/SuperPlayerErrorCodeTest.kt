/*
 * Checks that getDesc finds a player code's description by number whichever constant it is called
 * on, and returns an empty string when none matches.
 */
package com.tencent.liteav.superplayer

import org.junit.Assert.assertEquals
import org.junit.Test

class SuperPlayerErrorCodeTest {

    @Test
    fun descOfKnownCodeElseEmpty() {
        assertEquals("播放的文件不存在", SuperPlayerErrorCode.PLAY_EVT_PLAY_BEGIN.getDesc(-2303))
        assertEquals("视频播放结束", SuperPlayerErrorCode.PLAY_ERR_HLS_KEY.getDesc(2006))
        assertEquals("", SuperPlayerErrorCode.PLAY_EVT_PLAY_BEGIN.getDesc(9999))
    }
}
