// Stand-in for JVerification (one-tap carrier sign-in): no carrier service is available here, so init
// fails, checkVerifyEnable is false and every call reports failure (the app then signs in by SMS).
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** Result code this stand-in reports for every request. */
    public static final int CODE_UNAVAILABLE = -1;
    private static final String UNAVAILABLE = "one-tap sign-in is not available on this device";

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(CODE_UNAVAILABLE, UNAVAILABLE, null);
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        listener.onResult(CODE_UNAVAILABLE, UNAVAILABLE, null, null);
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        callback.onResult(CODE_UNAVAILABLE, UNAVAILABLE);
    }
}
