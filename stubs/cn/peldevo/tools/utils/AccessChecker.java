// Stand-in for the Mob tools' per-name access check: a name is allowed once the privacy policy is granted.
package cn.peldevo.tools.utils;

import com.mob.MobSDK;

public class AccessChecker {
    private static final AccessChecker instance = new AccessChecker();

    public static AccessChecker getInstance() {
        return instance;
    }

    public boolean isAllowed(String name) {
        return name != null && MobSDK.isPolicyGranted();
    }
}
