/*
 * Stand-in for SPUtils of com.blankj:utilcode. The served 1.30.x is built on AndroidX: its Utils, which
 * SPUtils needs for the application, loads AndroidX classes, and its POM brings AndroidX appcompat and
 * material, which can't sit beside the support library. This one keeps the members the app calls over
 * the application's SharedPreferences.
 */
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each getInstance call makes a new wrapper in this stub, whereas the library's SPUtils caches one
 * instance per name.
 */
public final class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = ActivityThread.currentApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }
}
