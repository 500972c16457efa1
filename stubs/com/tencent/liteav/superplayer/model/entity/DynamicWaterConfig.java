// Stand-in for SuperPlayerKit's DynamicWaterConfig: the moving watermark shown over a video.
package com.tencent.liteav.superplayer.model.entity;

public class DynamicWaterConfig {
}
