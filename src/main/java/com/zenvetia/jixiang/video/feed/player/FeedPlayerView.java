/*
 * Wraps a SuperPlayerView in a FrameLayout so that one item of a video feed can be played. Each
 * constructor builds the player, registers its callback and adds it as this layout's only child.
 * Callers set responseBody and position, then call playVideo, which converts the body to a player
 * model and starts playback once. The started flag blocks further starts until the player reports
 * error code 40002, which clears it.
 */
package com.zenvetia.jixiang.video.feed.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenvetia.jixiang.video.response.VideoFeedListResponseBody;
import com.tencent.liteav.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.superplayer.SuperPlayerModel;
import com.tencent.liteav.superplayer.SuperPlayerView;

import feedmodel.FeedModelConverter;
import feedplayer.FeedPlayerManager;

public class FeedPlayerView extends FrameLayout {
    /**
     * Created in initPlayerView, so it is non-null once any constructor has returned; getProgress
     * and setStartTime depend on that.
     */
    public SuperPlayerView playerView = null;
    public int position = -1;
    public VideoFeedListResponseBody responseBody = null;
    /**
     * Set just before playback starts and cleared only by the error callback. Nothing in this
     * class resets it when responseBody or position change.
     */
    public boolean started = false;

    public FeedPlayerView(Context context) {
        super(context);
        initPlayerView();
    }

    public FeedPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayerView();
    }

    public FeedPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayerView();
    }

    public final void initPlayerView() {
        playerView = new SuperPlayerView(getContext());
        // This writes the shared global SuperPlayer config, so it affects every player created
        // afterwards, not only this one.
        SuperPlayerGlobalConfig.getInstance().renderMode = 0;
        playerView.showOrHideBackBtn(false);

        playerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {}

            @Override
            public void onStopFullScreenPlay() {}

            @Override
            public void onClickFloatCloseBtn() {}

            @Override
            public void onClickSmallReturnBtn() {}

            @Override
            public void onStartFloatWindowPlay() {}

            @Override
            public void onDanmuToggle(boolean show) {}

            @Override
            public void onPlaying() {
                // Resets the player's start time to zero each time playback begins.
                playerView.setStartTime(0.0);
            }

            @Override
            public void onPlayProgress(long current, long duration) {}

            @Override
            public void onPlayEnd() {}

            @Override
            public void onError(int errCode) {
                // Only this error code clears started, which lets a later playVideo call start
                // again; any other error leaves it set.
                if (40002 == errCode) {
                    started = false;
                }
            }

            @Override
            public void onSeek(int position) {}

            @Override
            public void onSendClick(String content) {}

            @Override
            public void onShowCacheListClick() {}
        });
        addView(playerView);
    }

    public void playVideo() {
        // Plays only with a response body and a set position, so the default -1 never plays.
        if (null != responseBody && position >= 0) {
            if (!started) {
                SuperPlayerModel playerModel = FeedModelConverter.toPlayerModel(responseBody);
                playerModel.playAction = 2;
                // Set before the player call, so a repeated playVideo made while startup is in
                // progress returns without a second start.
                started = true;
                playerView.playWithModelNeedLicence(playerModel);
                playerView.showOrHideBackBtn(false);
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public void setFeedPlayerManager(FeedPlayerManager feedPlayerManager) {

    }

    public FeedPlayerCallBack getFeedPlayerCallBack() {
        return null;
    }

    public void setFeedPlayerCallBack(FeedPlayerCallBack feedPlayerCallBack) {

    }

    public long getProgress() {
        return playerView.getProgress();
    }

    /**
     * Takes whole seconds, while the playing callback passes 0.0 to the same player method.
     */
    public void setStartTime(int second) {
        playerView.setStartTime(second);
    }

    public interface FeedPlayerCallBack {

    }
}
