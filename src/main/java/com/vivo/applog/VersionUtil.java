/*
 * Reads the host app's metadata, version code and version name from PackageManager and caches them
 * in static fields for the life of the process. The version code and name are cached after the
 * first lookup, fallback values included, so a failed lookup is not retried. The metadata cache
 * stays empty while the lookup gives null. Lookup exceptions are caught, logged under verbose
 * logging and turned into null.
 */
package com.vivo.applog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public class VersionUtil {

    public static final String TAG = "VersionUtil";
    /**
     * Each of these holds the first result computed and is never cleared.
     */
    public static String cachedVersionCode;
    public static String cachedVersionName;
    public static Bundle cachedMetaData;
    public static final String NONE_VERSION_NAME = "none_version_name";

    public static ApplicationInfo getApplicationInfo(Context context) {
        final String packageName = context.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is needed so that ApplicationInfo.metaData is filled in.
                return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            }
        } catch (Throwable throwable) {
            if (Logger.verboseLog) Logger.error(TAG, "getApplicationInfo", throwable);
        }
        return null;
    }

    public static Bundle getMetaData(Context context){
        if(context == null) {
            return null;
        }
        if(cachedMetaData == null) {
            final ApplicationInfo applicationInfo = getApplicationInfo(context);
            // A null result leaves the cache empty, so the next call queries again.
            cachedMetaData = applicationInfo != null ? applicationInfo.metaData : null;
        }
        return cachedMetaData;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                return packageManager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (Throwable throwable) {
            if (Logger.verboseLog) Logger.error(TAG, "getPackageInfo", throwable);
        }
        return null;
    }

    public static String getVersionCode(Context context) {
        if (context == null) {
            return "-1";
        }
        if (cachedVersionCode == null) {
            final PackageInfo packageInfo = getPackageInfo(context);
            long versionCode = -1;
            if(packageInfo != null) {
                // API 28 added getLongVersionCode, which includes the major version bits; older
                // releases have only the int field.
                if (Build.VERSION.SDK_INT >= 28) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
            }
            // A missing PackageInfo caches "-1", the same value returned for a null context.
            cachedVersionCode = String.valueOf(versionCode);
        }
        return cachedVersionCode;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return NONE_VERSION_NAME;
        }
        if (cachedVersionName == null) {
            final PackageInfo packageInfo = getPackageInfo(context);
            // A null or empty versionName falls back to none_version_name, which is then cached.
            if(packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                cachedVersionName = packageInfo.versionName;
            } else {
                cachedVersionName = NONE_VERSION_NAME;
            }
        }
        return cachedVersionName;
    }

    public static boolean isPersistentSystemApp(Context context) {
        final ApplicationInfo applicationInfo = getApplicationInfo(context);
        // Both the persistent and the system flags must be set; either alone gives false. Unlike
        // the lookups above, this result is not cached.
        return applicationInfo != null
                && (applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != 0
                && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
