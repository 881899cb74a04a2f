/*
 * Checks a permission for the current process using its own pid and uid. Context.checkPermission
 * is available on every API level, unlike Context.checkSelfPermission, which needs API 23.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.os.Process;

/**
 * 权限检查
 */
public class PermissinUtils {

    /**
     * @return PackageManager.PERMISSION_GRANTED / PERMISSION_DENIED
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
