// Stand-in for the Mob tools' privacy gates: queries are allowed once the user granted the privacy policy.
package cn.peldevo.commons;

import com.mob.MobSDK;

public class EnvironmentUtils {
    public static boolean isPackageQueryAllowed() {
        return MobSDK.isPolicyGranted();
    }

    public static boolean isListenerRegistrationAllowed() {
        return MobSDK.isPolicyGranted();
    }

    public static boolean isServiceQueryAllowed() {
        return MobSDK.isPolicyGranted();
    }
}
