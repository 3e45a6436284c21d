/*
 * Static Android helpers with no shared state beyond a log tag: density-based px/dip conversion, a
 * connectivity check, age-based pruning of the app cache directory, a received-bytes total read
 * from /proc/net/dev, and loading an asset image as a Drawable.
 */
package com.zalrerex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class Util {
    private static String TAG = Util.class.getName();

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest: at density 2.0, 75 px
        // gives 37.5 + 0.5 = 38 dip.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 10 dip at density 1.5 gives 15 + 0.5 = 15.5, cast to 15 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 判断手机网络是否可用
     *
     * @return true 可用 false 不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // below.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // An active network counts only once it is connected.
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    public static void clearCache(Context context, int days){
        Log.i(TAG, String.format("Starting cache prune, deleting files older than %d days", days));
        // The count covers files and directories removed anywhere below the cache directory; the
        // cache directory itself is never deleted, since only its children are tested.
        int numFilesDeleted = clearCacheFolder(context.getCacheDir(), days);
        Log.i(TAG, String.format("Cache pruning completed, %d files deleted", numFilesDeleted));
    }

    static int clearCacheFolder(File dir, int days) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                // If listFiles returns null, the loop throws NullPointerException, which the catch
                // below turns into a log line; any exception also stops the remaining children,
                // and the count reached so far is returned.
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Recursing first removes old entries inside, so the directory can then
                        // pass delete, which only succeeds on an empty directory.
                        deletedFiles += clearCacheFolder(child, days);
                    }
                    // DAY_IN_MILLIS is a long, so the product is long arithmetic: days = 7 gives a
                    // cutoff 604,800,000 ms before now, and days = 0 targets anything modified
                    // before now.
                    if (child.lastModified() < new Date().getTime() - days * DateUtils.DAY_IN_MILLIS) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                Log.e(TAG, String.format("Failed to clean the cache, onAccessAuthFail %s", e.getMessage()));
            }
        }
        return deletedFiles;
    }

    /**
     * 获取接收的网络流量字节数
     */
    public static long getTotalReceivedBytes() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/net/dev"), 500);
            long TotalReceivedBytes = 0;
            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("rmnet") || line.startsWith("eth") || line.startsWith("wlan")) {
                    // Counters after the colon are separated by runs of spaces, which split into
                    // empty fields; the first field that parses is the received-bytes column, so
                    // "wlan0: 12345 67 ..." adds 12345.
                    String[] fields = line.split(":")[1].split(" ");
                    for (int i = 0; i < fields.length; i++) {
                        long number;
                        boolean isSuccess = true;
                        try {
                            number = Long
                                    .parseLong(fields[i]);
                        } catch (Exception e) {
                            isSuccess = false;
                            number = 0;
                        }
                        if (isSuccess) {
                            // The total is a long, so counters past 2 GB still add up.
                            TotalReceivedBytes += number;
                            // break keeps only that first number per line, skipping the packet and
                            // error counters after it.
                            break;
                        }
                    }
                }
            }
            reader.close();
            return TotalReceivedBytes;
        } catch (IOException e) {

            // -1 means /proc/net/dev could not be opened or read, distinct from a real total of 0.
            return -1;
        }
    }


    public static Drawable getAssertDrawable(Context context, String drawableName) {
        Drawable draw = null;
        InputStream in;
        try {
            in = context.getAssets().open(drawableName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            draw = new BitmapDrawable(bitmap);
        } catch (IOException e) {
            // A missing asset is only logged, and draw stays null, so callers must handle a null
            // result.
            Log.e("htSDK", "Assert中" + drawableName + "不存在");
        }
        return draw;
    }
}
