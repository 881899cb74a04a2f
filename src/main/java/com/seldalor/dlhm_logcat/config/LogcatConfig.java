/*
 * Reads and writes two string preferences, a logcat level and a text value, through PreferenceUtil
 * under fixed keys.
 */
package com.seldalor.dlhm_logcat.config;

import android.content.Context;

import com.seldalor.common_utils.PreferenceUtil;

public class LogcatConfig {

    private static final String LOGCAT_LEVEL = "logcat_level";

    public static String getLogcatLevel(Context context) {
        // Returns "V" when no level has been saved yet.
        return PreferenceUtil.getString(context, LOGCAT_LEVEL, "V");
    }

    public static void setLogcatLevel(Context context, String logcatLevel) {
        PreferenceUtil.putString(context, LOGCAT_LEVEL, logcatLevel);
    }

    private static final String LOGCAT_TEXT = "logcat_text";

    public static String getLogcatText(Context context) {
        // Returns an empty string when nothing has been saved yet.
        return PreferenceUtil.getString(context, LOGCAT_TEXT, "");
    }

    public static void setLogcatText(Context context, String logcatText) {
        PreferenceUtil.putString(context, LOGCAT_TEXT, logcatText);
    }
}
