// Stand-in for MobPush's vendor-plugin manager: this stand-in has no vendor channel, so both channel flags are off.
package com.mob.pushsdk.plugins;

import com.mob.MobSDK;

public class b_2 {
    private static final b_2 instance = new b_2();

    public static b_2 a() {
        return instance;
    }

    public Object b() {
        return MobSDK.getContext();
    }

    public boolean h() {
        return false;
    }

    public boolean i() {
        return false;
    }
}
