/*
 * Stand-in for the Umeng SDK (analytics and share), which no registry here serves: a plain stand-in.
 * Analytics calls do nothing; the share board lists the platforms given to setDisplayList and reports the
 * pick to the UMShareListener (onStart, then onResult), or onCancel when it is closed.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /**
     * Only AUTO exists here; the real enum also offers manual page modes.
     */
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onProfileSignIn(String id) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
