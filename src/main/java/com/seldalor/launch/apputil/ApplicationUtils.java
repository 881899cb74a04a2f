/*
 * Lists installed apps through PackageManager, split by the FLAG_SYSTEM bit of each
 * ApplicationInfo. getPackageInfo returns non-system packages, and getSystemAppInfo returns system
 * packages that own a launcher activity. Both store the PackageManager and the latest lookup in
 * static fields, and both do that work while holding a lock on the class. Each call returns a new
 * list of AppInfo with the package name and label set; type stays at its default 0.
 */
package com.seldalor.launch.apputil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ApplicationUtils {

    private static PackageManager packageManager = null;
    private static List<PackageInfo> packageInfos = null;
    private static  PackageInfo packageInfo = null;

    public static List<AppInfo> getPackageInfo(Context context) {
        List<PackageInfo> usersApps = new ArrayList<>();
        List<AppInfo> userAppInfos = new ArrayList<>();
        packageManager = context.getPackageManager();
        synchronized (ApplicationUtils.class) {
            packageInfos = packageManager.getInstalledPackages(0);
            // Flags 0 requests no extra package data. An entry is kept only when the FLAG_SYSTEM
            // bit is clear. The label set afterwards replaces the name set first, so the returned
            // name is whatever getApplicationLabel yields.
            for (PackageInfo packageInfo : packageInfos) {
                //判断系统/非系统应用
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) // 非系统应用
                {
                    usersApps.add(packageInfo);
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppName(packageInfo.applicationInfo.name); //设置应用程序名称
                    appInfo.setPackageName(packageInfo.packageName); // 设置应用程序包名
                    appInfo.setAppName(String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo)));
                    userAppInfos.add(appInfo);
                }
            }
            return userAppInfos;
        }
    }

    public static List<AppInfo> getSystemAppInfo(Context context) {
        List<AppInfo> appInfos = new ArrayList<>();
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        packageManager = context.getPackageManager();
        // Matches every activity with the MAIN action and the LAUNCHER category. A package with
        // two such activities is therefore visited, and added, twice.
        List<ResolveInfo> resoleveInfos = packageManager.queryIntentActivities(intent, 0); // 指定有桌面图标的服务
        for (ResolveInfo resoleveInfo : resoleveInfos) {
            // If a package disappears between the query and getPackageInfo, NameNotFoundException
            // is printed and only that entry is skipped; the loop goes on with the rest.
            try {
                synchronized (ApplicationUtils.class) {
                    packageInfo = packageManager.getPackageInfo(resoleveInfo.activityInfo.packageName,
                            PackageManager.GET_META_DATA); // 获取包信息
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) // 系统应用
                    {
                        AppInfo appInfo = new AppInfo();
                        appInfo.setPackageName(resoleveInfo.activityInfo.packageName);
                        appInfo.setAppName(String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo)));
                        appInfos.add(appInfo);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appInfos;
    }


}
