/*
 * Reads this app's version code and display name from PackageManager.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtils {

    public static int getVersionCode(Context context) {
        try {
            // If NameNotFoundException is thrown, it is logged and the method returns 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            HmLogUtils.e("getVersionCode " + e.getMessage());
        }
        return 0;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // A null label becomes an empty string.
        return label == null ? "" : label.toString();
    }
}
