/*
 * Looks up which package installed a given app, returning null when the lookup throws, for example
 * for a package that is not installed.
 */
package com.vivo.applog;

import android.content.Context;

/**
 * 应用的安装来源
 */
public final class InstallerUtils {

    public static String getInstaller(Context context, String packageName) {
        try {
            return context.getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception e) {
            return null;
        }
    }
}
