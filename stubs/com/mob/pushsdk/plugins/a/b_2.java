// Stand-in for a MobPush vendor-plugin internal that d_2 holds; it carries no state here.
package com.mob.pushsdk.plugins.a;

public class b_2 {
}
