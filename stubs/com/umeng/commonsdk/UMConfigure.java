/*
 * Stand-in for the Umeng SDK (analytics and share), which no registry here serves: a plain stand-in.
 * Analytics calls do nothing; the share board lists the platforms given to setDisplayList and reports the
 * pick to the UMShareListener (onStart, then onResult), or onCancel when it is closed.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Ignores every argument; the real init starts the SDK with this app key.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
