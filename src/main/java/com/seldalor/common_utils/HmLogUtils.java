/*
 * Sends every SDK log line to Logcat under one fixed tag.
 */
package com.seldalor.common_utils;

import android.util.Log;

/**
 * sdk 统一日志
 */
public class HmLogUtils {

    private static final String TAG = "dlhm";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" rather than passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        // The tag argument is folded into the message text; the Logcat tag stays fixed.
        Log.i(TAG, tag + " " + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
