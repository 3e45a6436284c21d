/*
 * Stand-in for the Umeng SDK (analytics and share), which no registry here serves: a plain stand-in.
 * Analytics calls do nothing; the share board lists the platforms given to setDisplayList and reports the
 * pick to the UMShareListener (onStart, then onResult), or onCancel when it is closed.
 */
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * Every setter here ignores its keys, so no platform gets configured.
     */
    public static void setWeixin(String id, String secret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String id, String key) {
    }

    public static void setQQFileProvider(String authority) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }

    public static void setSinaFileProvider(String authority) {
    }
}
