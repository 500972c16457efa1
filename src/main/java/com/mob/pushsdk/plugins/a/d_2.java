/*
 * Queues delayed messages on a MobHandlerThread handler and splits a permission result between two
 * abstract hooks: a(List) for a grant and b() for a denial.
 */
package com.mob.pushsdk.plugins.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mob.tools.MobHandlerThread;

import java.util.List;

public abstract class d_2 implements Handler.Callback {
    public int b;
    public int c = 1;
    // 在 MobHandlerThread 上处理消息
    protected Handler a = MobHandlerThread.newHandler(this);
    protected b_2 d = new b_2();

    /**
     * 满足插件条件时延时 2 秒发送消息
     *
     * @param what 消息what
     */
    public void a(int what, Bundle bundle) {
        // Nothing is queued, and no error is raised, unless b_2.a().b() is non-null and h() or i()
        // returns true.
        if (com.mob.pushsdk.plugins.b_2.a().b() != null
                && (com.mob.pushsdk.plugins.b_2.a().h() || com.mob.pushsdk.plugins.b_2.a().i())) {
            Message message = a.obtainMessage();
            message.what = what;
            message.setData(bundle);
            a.sendMessageDelayed(message, 2000L);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false lets the Handler run its own handleMessage. Subclasses override this to
        // consume the what codes queued by a(int, Bundle).
        return false;
    }

    /**
     * 结果回调
     *
     * @param isGranted     是否允许
     * @param permissionGet 允许的权限
     */
    public void a(boolean isGranted, List<String> permissionGet) {
        if (isGranted) {
            a(permissionGet);
        } else {
            b();
        }
    }

    public abstract void a(List<String> permissionGet);

    public abstract void b();
}
