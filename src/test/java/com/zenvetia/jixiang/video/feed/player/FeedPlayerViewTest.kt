/*
 * Checks when FeedPlayerView starts playing: without a position playVideo does nothing, at
 * position 0 it starts at progress 0 even though a start time of 30 was set, and a later start
 * time of 12 then sets progress to 12.
 */
package com.zenvetia.jixiang.video.feed.player

import com.zenvetia.jixiang.video.response.VideoFeedListResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedPlayerViewTest {

    @Test
    fun firstFeedItemPlaysOnceFromTheStart() {
        val view = FeedPlayerView(RuntimeEnvironment.getApplication())
        view.responseBody = VideoFeedListResponseBody(1, "", "", 60, 0, 7, "", "", 3, "", "", "", "https://cdn.test/v.mp4")
        view.playVideo()
        assertFalse(view.started)

        view.position = 0
        view.setStartTime(30)
        view.playVideo()
        assertTrue(view.started)
        assertEquals(0L, view.progress)

        view.setStartTime(12)
        view.playVideo()
        assertEquals(12L, view.progress)
    }
}
