/*
 * Routes log messages to android.util.Log by an integer level, 1 for error up to 5 for verbose;
 * Throwables are first turned into their full stack-trace text and logged the same way.
 */
package com.zalrerex.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {

    public static final int ERROR = 1;
    public static final int WARN = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;
    public static final int VERBOSE = 5;

    public static String TAG = "zalrerex_sdk";
    private static final String INFORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final boolean isDeBug = true;
    private static final boolean isWrite = false;


    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }


    public static void log(String tag, String msg, int logType) {
        // A level outside 1 to 5 matches no case and prints nothing.
        switch (logType) {
            case ERROR:
                e(tag, msg);
                break;
            case WARN:
                w(tag, msg);
                break;
            case INFO:
                i(tag, msg);
                break;
            case DEBUG:
                // d has an empty body, so DEBUG-level messages produce no output.
                d(tag, msg);
                break;
            case VERBOSE:
                v(tag, msg);
                break;
        }
        // isWrite is a false constant, so write is never reached from here.
        if (isWrite) {
            write(tag, msg);
        }
    }

    public static void log(String tag, Throwable ex, int logType) {
        log(tag, exToString(ex), logType);
    }

    private static String exToString(Throwable ex) {
        String result = "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace into the StringWriter collects the trace, including any causes, as one
        // string; a null ex throws NullPointerException here.
        ex.printStackTrace(pw);
        pw.close();
        result = sw.toString();
        return result;
    }

    public static void write(String tag, String msg) {
    }

    public static void write(Throwable ex){
        write("",exToString(ex));
    }
}
