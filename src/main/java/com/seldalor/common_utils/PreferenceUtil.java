/*
 * Key-value storage helpers. Int and string values go straight to the private "dlhm" preferences,
 * while boolean calls are forwarded to com.seldalor.common.utils.PreferenceUtil.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp 存储，与 com.seldalor.common.utils.PreferenceUtil 共用 "dlhm" 文件
 */
public class PreferenceUtil {

    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app. The same name returns the same cached
        // SharedPreferences instance within the process.
        return context.getSharedPreferences("dlhm", Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        com.seldalor.common.utils.PreferenceUtil.putBoolean(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return com.seldalor.common.utils.PreferenceUtil.getBoolean(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // commit writes synchronously and blocks until the disk write finishes, so a later get
        // sees the value. Its boolean result is discarded.
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "" rather than null; the three-argument form still accepts an
        // explicit null default.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }
}
