// Stand-in for MobPush's MobPushCallback: an asynchronous answer from the push service.
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
