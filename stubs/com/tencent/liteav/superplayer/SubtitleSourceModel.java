// Stand-in for SuperPlayerKit's SubtitleSourceModel: a subtitle track of a video.
package com.tencent.liteav.superplayer;

public class SubtitleSourceModel {
}
