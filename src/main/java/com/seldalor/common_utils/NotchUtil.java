/*
 * Decides whether the screen has a notch. On Android P and later it first checks the window's
 * DisplayCutout. It then tries vendor-specific probes, and each probe returns false when its API
 * is missing.
 */
package com.seldalor.common_utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏判断
 */
public class NotchUtil {

    public static boolean hasNotchInScreen(Context context) {
        // Android P 及以上：看窗口的 DisplayCutout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only an Activity owns a window, so the context is unwrapped to find one.
            Activity activity = findActivity(context);
            if (activity != null && activity.getWindow() != null) {
                View decorView = activity.getWindow().getDecorView();
                // getRootWindowInsets is null until the view is attached, so an early call falls
                // through to the vendor checks.
                WindowInsets insets = decorView.getRootWindowInsets();
                if (insets != null && insets.getDisplayCutout() != null) {
                    return true;
                }
            }
        }
        // The checks short-circuit in order: Huawei, OPPO, vivo, Xiaomi. On P and later they also
        // run when no cutout is found.
        return hasNotchHuawei(context) || hasNotchOppo(context) || hasNotchVivo() || hasNotchXiaomi();
    }

    private static Activity findActivity(Context context) {
        // Stops at the first Activity in the wrapper chain; a chain with no Activity, such as the
        // application context, ends with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static boolean hasNotchHuawei(Context context) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Reflection lets this run without the vendor class present. Any Throwable, including
            // a missing class or method, means no notch.
            return (Boolean) clazz.getMethod("hasNotchInScreen").invoke(clazz);
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasNotchOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchVivo() {
        try {
            Class<?> clazz = Class.forName("android.util.FtFeature");
            // 0x20 表示有刘海
            return (Boolean) clazz.getMethod("isFeatureSupport", int.class).invoke(clazz, 0x20);
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasNotchXiaomi() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // Reads a system property through the hidden SystemProperties.getInt with a default of
            // 0, so only the value 1 counts as a notch.
            return (Integer) clazz.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }
}
