/*
 * Static helpers report study time and live-view counts to the server, and read facts about the
 * device and the package. The three reporting methods fill a URL template from Constants with
 * String.format and send an asynchronous GET through OkHttpUtils. On a reply they only parse the
 * JSON "status" flag, so callers get no result back. The remaining methods work synchronously:
 * they query external storage state, the Content-Length of a remote file, the app's version code
 * and an integer from the manifest meta-data.
 */
package cn.ralvotro.shikao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.ralvotro.shikao.constant.Constants;

import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static void upLoadStudyTime(String user_id, long startTime) {
        // Elapsed time is in whole seconds from startTime to now, truncated, so a start 90,500 ms
        // ago sends "90".
        long endTime = System.currentTimeMillis();
        String studyTime = String.valueOf((endTime - startTime) / 1000);
        Log.i("info", "studyTime ===== " + studyTime);
        // The arguments must follow the order of the placeholders in the template: the user id
        // first, then the seconds.
        OkHttpUtils.get().url(String.format(Constants.UpDate_StudyTime_URL, user_id, studyTime)).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; nothing is retried and nothing is reported to the
                // caller.
                Log.i("info", "eee=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        boolean status = obj.optBoolean("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void upDateUserIntegral(Context context, String user_id, long startTime, long endTime, String goods_id) {
        String studyTime = "0";
        String studyTime2 = "0";
        // Each timestamp is optional: a value of zero or below sends "0" instead of an elapsed
        // time. Both values are measured against the current clock.
        if (startTime > 0) {
            studyTime = String.valueOf((System.currentTimeMillis() - startTime) / 1000);
        }
        if (endTime > 0) {
            studyTime2 = String.valueOf((System.currentTimeMillis() - endTime) / 1000);
        }

        // The four values go into the template in this order: user id, seconds since startTime,
        // goods id, seconds since endTime.
        OkHttpUtils.get().url(String.format(Constants.UpDate_UserIntegral_URL, user_id, "" + studyTime, goods_id, "" + studyTime2)).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        boolean status = obj.optBoolean("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void addLiveCount(String item_id, String user_id) {
        OkHttpUtils.get().url(String.format(Constants.Add_Live_Count_URL, item_id, user_id)).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        boolean status = obj.optBoolean("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static boolean IsCanUseSdCard() {
        try {
            // Returns true only for MEDIA_MOUNTED, which means readable and writable; a read-only
            // mount or any exception gives false.
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getFileSize(String VideoUrl) throws MalformedURLException {
        DecimalFormat df = new DecimalFormat("#0.00");
        double fileSizeM = 0;

        URL url = new URL(VideoUrl);
        HttpURLConnection urlcon = null;
        try {
            // Reading the content length makes the connection send the request, so this call
            // blocks on the network and must run off the Android main thread.
            urlcon = (HttpURLConnection) url.openConnection();
            long length = urlcon.getContentLengthLong(); // -1 when the size is unknown
            if (length >= 0) {
                // Bytes are converted to megabytes with two decimals, so 5,242,880 bytes gives
                // "5.00M".
                fileSizeM = (double) length / 1024 / 1024;
                return df.format(fileSizeM) + "M";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            urlcon.disconnect();
        }
        // An unknown length or an I/O failure yields just "M"; a malformed URL is thrown to the
        // caller before any connection is made.
        return "M";
    }

    public static int getVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        int code;
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the version code falls back to 1.
            code = 1;
        }
        return code;
    }

    public static Integer getAppMetaData(Context ctx) {

        Integer msg = null;

        // Returns null without touching the package manager when no context is given.
        if (ctx == null || TextUtils.isEmpty("UMENG_CHANNEL")) {
            return msg;
        }

        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getInt yields 0 when the key is absent. So null means there is no
                        // meta-data bundle at all, while 0 means the key is missing.
                        msg = applicationInfo.metaData.getInt("UMENG_CHANNEL");
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return msg;
    }
}
