// Stand-in for SuperPlayerKit's SuperPlayerModel: what the player is asked to play.
package com.tencent.liteav.superplayer;

import com.tencent.liteav.superplayer.model.VipWatchModel;
import com.tencent.liteav.superplayer.model.entity.DynamicWaterConfig;
import com.tencent.liteav.superplayer.model.entity.VideoQuality;

import java.util.ArrayList;
import java.util.List;

public class SuperPlayerModel {
    public int appId;
    public String url = "";
    public String title = "";
    public SuperPlayerVideoId videoId;
    public List<SuperPlayerURL> multiURLs = new ArrayList<>();
    public VipWatchModel vipWatchMode;
    public DynamicWaterConfig dynamicWaterConfig;
    public List<SubtitleSourceModel> subtitleSourceModelList = new ArrayList<>();
    public List<VideoQuality> videoQualityList = new ArrayList<>();
    public int playAction;
    public String coverPictureUrl;
    public String placeholderImage;
    public int duration;
    public boolean isEnableCache;

    public static class SuperPlayerURL {
        public String url;
        public String qualityName;

        public SuperPlayerURL(String url, String qualityName) {
            this.url = url;
            this.qualityName = qualityName;
        }
    }
}
