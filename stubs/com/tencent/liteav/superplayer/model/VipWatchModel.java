// Stand-in for SuperPlayerKit's VipWatchModel: the VIP preview settings of a video.
package com.tencent.liteav.superplayer.model;

public class VipWatchModel {
}
