/*
 * Null-safe wrappers over Settings.System reads and writes. Each method returns its fallback (0,
 * null or the caller's default), or does nothing, when the resolver is null or the name is empty.
 * Otherwise it calls the platform API and catches any exception, logging it only when verbose
 * logging is on. Callers therefore never see a failure and cannot tell a missing setting from a
 * stored fallback value.
 */
package com.vivo.applog;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 受系统权限保护的配置
 */
public final class SystemSettings {
    public static final String TAG = "SystemSettingUtils";
    /**
     * Explicit null used as the string fallback by getString2.
     */
    public static final String NULL_VALUE = null;

    public static int getInt2(ContentResolver resolver, String name) {
        if (resolver == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        int result = 0;
        try {
            // This overload has no default and throws SettingNotFoundException for an absent name,
            // so an absent setting and a stored 0 both return 0.
            result = Settings.System.getInt(resolver, name);
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "getInt()", e);
            }
        }
        return result;
    }

    public static long getLong2(ContentResolver resolver, String name) {
        if (resolver == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        long result = 0;
        try {
            // As with getInt2, an absent name throws here and ends up as 0.
            result = Settings.System.getLong(resolver, name);
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "getLong()", e);
            }
        }
        return result;
    }

    public static String getString2(ContentResolver resolver, String name) {
        if (resolver == null || TextUtils.isEmpty(name)) {
            return NULL_VALUE;
        }
        String result = NULL_VALUE;
        try {
            result = Settings.System.getString(resolver, name);
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "getString()", e);
            }
        }
        return result;
    }

    public static String getString3(ContentResolver resolver, String name, String defaultValue) {
        if (resolver == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        try {
            String value = Settings.System.getString(resolver, name);
            // Only a non-null stored value replaces the default; a failed read also keeps the
            // default.
            if (value != null) {
                defaultValue = value;
            }
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "getString()", e);
            }
        }
        return defaultValue;
    }

    public static void putString2(ContentResolver resolver, String name, String str) {
        // An empty or null value is skipped, so this method cannot store an empty string.
        if (resolver == null || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(str)) {
            return;
        }
        try {
            Settings.System.putString(resolver, name, str);
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "putString()", e);
            }
        }
    }

    public static void putInt2(ContentResolver resolver, String name, int value) {
        if (resolver == null || TextUtils.isEmpty(name)) {
            return;
        }
        try {

            // The platform can refuse writes to system settings, for example without the
            // settings-write permission; such a refusal is only logged.
            Settings.System.putInt(resolver, name, value);
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "putInt()", e);
            }
        }
    }

    public static void putLong2(ContentResolver resolver, String name, long value) {
        if (resolver == null || TextUtils.isEmpty(name)) {
            return;
        }
        try {

            Settings.System.putLong(resolver, name, value);
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "putLong()", e);
            }
        }
    }

}
