// Stand-in for the MobPush SDK (com.mob:MobPush): a local push service with no server; a notification reaches the
// receivers only through deliverNotificationOpened, which a test calls.
package com.mob.pushsdk;

import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile String registrationId;
    private static volatile boolean stopped;
    private static volatile boolean notificationMonitor;
    private static volatile boolean clickLaunchesMainActivity = true;

    /** Answers this install's registration id on the main thread. */
    public static void getRegistrationId(final MobPushCallback<String> callback) {
        synchronized (MobPush.class) {
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        final String id = registrationId;
        mainHandler.post(() -> callback.onCallback(id));
    }

    public static void isPushStopped(final MobPushCallback<Boolean> callback) {
        final boolean value = stopped;
        mainHandler.post(() -> callback.onCallback(value));
    }

    public static void stopPush() {
        stopped = true;
    }

    public static void restartPush() {
        stopped = false;
    }

    public static void startNotificationMonitor() {
        notificationMonitor = true;
    }

    public static void setClickNotificationToLaunchMainActivity(boolean launch) {
        clickLaunchesMainActivity = launch;
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /**
     * The user taps a delivered notification: every added receiver gets onNotifyMessageOpenedReceive with the
     * SDK's context. Nothing is delivered while push is stopped. Returns how many receivers got it.
     */
    public static int deliverNotificationOpened(MobPushNotifyMessage message) {
        if (stopped) return 0;
        int count = 0;
        for (MobPushReceiver receiver : receivers) {
            receiver.onNotifyMessageOpenedReceive(MobSDK.getContext(), message);
            count++;
        }
        return count;
    }
}
