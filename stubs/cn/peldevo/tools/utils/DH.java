// Stand-in for the Mob tools' device helper: synchronous reads through the context MobSDK keeps.
package cn.peldevo.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mob.MobSDK;

import java.lang.reflect.InvocationTargetException;

public class DH {
    public static class SyncMtd {
        public static Object invokeInstanceMethod(Object receiver, String name, Object[] args, Class[] types) throws Throwable {
            try {
                return receiver.getClass().getMethod(name, types).invoke(receiver, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        public static String getPackageName() {
            Context context = MobSDK.getContext();
            return context == null ? null : context.getPackageName();
        }

        public static int getOSVersionIntForFly() {
            return Build.VERSION.SDK_INT;
        }

        public static Object getSystemServiceSafe(String name) {
            try {
                return MobSDK.getContext().getSystemService(name);
            } catch (Throwable t) {
                return null;
            }
        }

        public static boolean checkPermission(String permission) {
            Context context = MobSDK.getContext();
            return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
