// Stand-in for the Mob tools' device access: permission checks against the given context.
package cn.peldevo.tools.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceAccess {
    private static DeviceAccess instance;
    private final PermissionHelper permissionHelper;

    private DeviceAccess(Context context) {
        permissionHelper = new PermissionHelper(context.getApplicationContext());
    }

    public static synchronized DeviceAccess getInstance(Context context) {
        if (instance == null) instance = new DeviceAccess(context);
        return instance;
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public static class PermissionHelper {
        private final Context context;

        PermissionHelper(Context context) {
            this.context = context;
        }

        public boolean hasPermission(String permission) {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
