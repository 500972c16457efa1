// Stand-in for the Mob tools' collection-switch centre: phone-state reads are on; no kept network type.
package cn.peldevo.commons;

public class CSCenter {
    private static final CSCenter instance = new CSCenter();

    public static CSCenter getInstance() {
        return instance;
    }

    public boolean isPhoneStateDataEnable() {
        return true;
    }

    public int getNetworkType() {
        return -1;
    }
}
