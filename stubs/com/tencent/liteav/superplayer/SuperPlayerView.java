// Stand-in for SuperPlayerKit's SuperPlayerView: a plain view that keeps the model it is given and reports to its callback.
package com.tencent.liteav.superplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperPlayerView extends FrameLayout {

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onSeek(int position);

        void onPlayProgress(long current, long duration);

        void onPlayEnd();

        void onPlaying();

        void onError(int code);

        void onSendClick(String message);

        void onDanmuToggle(boolean isDanmuOpen);

        void onShowCacheListClick();
    }

    private final TextView sourceView;
    private final TextView backView;
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerModel model;
    private boolean livePlay;
    private boolean paused;
    private double startTime;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sourceView = new TextView(context);
        addView(sourceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        backView = new TextView(context);
        backView.setText("<");
        backView.setPadding(24, 24, 24, 24);
        backView.setOnClickListener(v -> {
            if (callback != null) callback.onClickSmallReturnBtn();
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    /**
     * No video is played in this stub: it only shows the model's url, or else its fileId, as text
     * and calls onPlaying at once, whereas SuperPlayerKit's view starts real playback, so this
     * stub never calls onSeek, onPlayProgress or onPlayEnd.
     */
    public void playWithModelNeedLicence(SuperPlayerModel model) {
        this.model = model;
        paused = false;
        sourceView.setText(model == null ? "" : (model.url != null && !model.url.isEmpty() ? model.url
                : model.videoId != null ? model.videoId.fileId : ""));
        if (model != null && callback != null) callback.onPlaying();
    }

    /** false plays on demand, true plays live. */
    public void setPlayType(boolean live) {
        this.livePlay = live;
    }

    /** Back to the small-window layout. */
    public void revertUI() {
        backView.setVisibility(View.VISIBLE);
    }

    public void showOrHideBackBtn(boolean show) {
        backView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setStartTime(double seconds) {
        this.startTime = seconds;
    }

    /** Play position in seconds. */
    public long getProgress() {
        // This stub returns the last setStartTime value, cut to whole seconds. No playback moves
        // it forward.
        return (long) startTime;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        if (paused && model != null && callback != null) callback.onPlaying();
        paused = false;
    }

    public void resetPlayer() {
        model = null;
        startTime = 0;
        sourceView.setText("");
    }
}
