/*
 * Reads and writes small settings in the SharedPreferences file named settings, opening it through
 * the given context on every call.
 */
package cn.ralvotro.shikao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项（当前科目位置等）, kept apart from VipUserCache's file, which logging out clears.
 */
public class PreferencesUtil {

    private static final String PREF_NAME = "settings";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return getPref(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the next get already sees the new value.
        getPref(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The key is the caller's, e.g. "menuPosition"; an unset key gives defValue.
     */
    public static int getMenuPosition(Context context, String key, int defValue) {
        return getPref(context).getInt(key, defValue);
    }

    public static void setMenuPosition(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }
}
