/*
 * Stand-in for the Umeng SDK (analytics and share), which no registry here serves: a plain stand-in.
 * Analytics calls do nothing; the share board lists the platforms given to setDisplayList and reports the
 * pick to the UMShareListener (onStart, then onResult), or onCancel when it is closed.
 */
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        // Always null here, where the real helper reads the device MAC address.
        return null;
    }
}
