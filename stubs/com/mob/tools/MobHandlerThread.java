// Stand-in for MobTools' MobHandlerThread: handlers on a background worker thread.
package com.mob.tools;

import android.os.Handler;
import android.os.HandlerThread;

public class MobHandlerThread extends HandlerThread {
    public MobHandlerThread() {
        super("MobHandlerThread");
    }

    public static Handler newHandler(Handler.Callback callback) {
        MobHandlerThread thread = new MobHandlerThread();
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }
}
