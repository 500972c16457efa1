// Stand-in for JCore's JCollectionAuth (Jiguang data-collection consent); the stand-in collects nothing.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean enable) {
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
    }
}
