// Stand-in for the Mob tools' lookup worker: gives the looper its callbacks run on.
package cn.peldevo.commons.core;

import android.os.HandlerThread;
import android.os.Looper;

public class LookupStringDecoder {
    private static LookupStringDecoder instance;
    private final HandlerThread thread = new HandlerThread("LookupStringDecoder");

    private LookupStringDecoder() {
        thread.start();
    }

    public static synchronized LookupStringDecoder getInstance() {
        if (instance == null) instance = new LookupStringDecoder();
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
