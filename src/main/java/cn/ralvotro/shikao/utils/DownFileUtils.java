/*
 * Reports the free external storage as text for display.
 */
package cn.ralvotro.shikao.utils;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * 下载相关
 */
public class DownFileUtils {

    /**
     * Free space of the external storage, in GB with two decimals.
     */
    public static String getSystemAvailable() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double gb = statFs.getAvailableBytes() / (1024.0 * 1024.0 * 1024.0);
        // Locale.US keeps a dot as the decimal mark; 3221225472 free bytes gives "3.00".
        return String.format(Locale.US, "%.2f", gb);
    }
}
