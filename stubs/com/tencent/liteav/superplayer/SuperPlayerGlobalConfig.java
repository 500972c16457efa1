// Stand-in for SuperPlayerKit's SuperPlayerGlobalConfig: process-wide player settings.
package com.tencent.liteav.superplayer;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    /** 0 fills the view, 1 fits the video into it. */
    public int renderMode = 0;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
