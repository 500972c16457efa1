// Stand-in for SuperPlayerKit's VideoQuality: one selectable definition of a video.
package com.tencent.liteav.superplayer.model.entity;

public class VideoQuality {
}
