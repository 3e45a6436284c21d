/*
 * All callers share one static key-to-activity map.
 */
package cn.ralvotro.shikao.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps activities under a key, so that a later screen can close them.
 */
public class ActivityManagerApplication {

    private static final Map<String, Activity> destoryMap = new HashMap<>();

    public static void addDestoryActivity(Activity activity, String key) {
        // A second put under the same key drops the first activity without finishing it.
        destoryMap.put(key, activity);
    }

    public static void destoryActivity(String key) {
        // Removing first means each key closes at most once.
        Activity activity = destoryMap.remove(key);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
