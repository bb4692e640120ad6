package jp.co.solnevan.mtl.camerancollage.util;

import android.os.Build;

/**
 * What the running device can do, read once from its build values.
 */
public class DeviceInfo {

    /** True below API 14, where image filters are not offered. */
    public static final boolean olderThanSdk14 = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /** True above API 10, the level the app takes as able to run the object animations. */
    public static final boolean modelSupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;

    private DeviceInfo() {
    }

    /**
     * Model and OS release, such as "Nexus 5 (4.4.2)", for analytics labels.
     */
    public static String describeDevice() {
        return Build.MODEL + " (" + Build.VERSION.RELEASE + ")";
    }
}
