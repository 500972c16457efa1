// Stand-in for MobPush's MobPushCustomMessage: a pass-through (non-notification) push message.
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
