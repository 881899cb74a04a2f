/*
 * Boolean storage in the private SharedPreferences file named by USER. The SharedPreferences
 * object is cached from the first Context passed in, so later Context arguments are ignored.
 * isFirstIn builds a one-time flag on top of it.
 */
package com.seldalor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static SharedPreferences sharedPreferences;
    private static final String USER = "dlhm";

    private static SharedPreferences getSharedPreferences(Context context){
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private static SharedPreferences.Editor getEditor(Context context){
        return getSharedPreferences(context).edit();
    }

    public static void putBoolean(Context context, String key, boolean value){
        SharedPreferences.Editor edit = getEditor(context);
        edit.putBoolean(key, value);
        // commit writes to disk before returning, so the value is in place for the next read.
        edit.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue){
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static boolean isFirstIn(Context context){
        // Returns true on the first call against these preferences and false afterwards, since it
        // stores false right away.
        boolean isFirst = getBoolean(context, "isFirstIn", true);
        if(isFirst){
            putBoolean(context, "isFirstIn", false);
        }
        return isFirst;
    }

}
