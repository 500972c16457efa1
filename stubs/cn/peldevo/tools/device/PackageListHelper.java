// Stand-in for the Mob tools' remote package lookup: there is no remote helper here, so it finds nothing.
package cn.peldevo.tools.device;

import android.content.Context;

public class PackageListHelper {
    public static Object invokeRemote(Context context, String packageName, int flags) {
        return null;
    }
}
