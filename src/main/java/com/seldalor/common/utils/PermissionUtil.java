/*
 * Runtime permission helpers for checking, classifying a single permission into one of three
 * states, and requesting. Below Android M permissions are granted at install, so checks report
 * granted there and requests do nothing.
 */
package com.seldalor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {

    /*已授权*/
    private static final int STATUS_GRANTED = 0;
    /*被拒绝*/
    private static final int STATUS_DENIED = 1;
    /*被拒绝且勾选了不再询问*/
    private static final int STATUS_NEVER_ASK = 2;

    /**
     * 是否所有权限都已授权
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // Runtime checks don't exist before M. An empty array also returns true, since the loop
        // never runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限状态：0 已授权，1 被拒绝，2 被拒绝且不再询问
     */
    public static int getPermissionStatus(Activity activity, String permission) {
        if (checkPermissions(activity, new String[]{permission})) {
            return STATUS_GRANTED;
        }
        // A true result here marks an ungranted permission that can still be asked for. False for
        // an ungranted permission maps to STATUS_NEVER_ASK.
        if (activity.shouldShowRequestPermissionRationale(permission)) {
            return STATUS_DENIED;
        }
        return STATUS_NEVER_ASK;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // The outcome arrives later in the Activity's onRequestPermissionsResult with the same
        // requestCode. Below M no request is sent and no callback arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
