/*
 * Calls the static permission helpers of ContextCompat and ActivityCompat through reflection, so
 * this code builds against neither the support library nor AndroidX. Each method first tries the
 * android.support.v4 class. On any exception it logs the error and retries the same call on the
 * androidx class. If that also fails, checkSelfPermission returns -1, while requestPermissions
 * reports the failure only through the caller's callback.
 */
package com.seldalor.common_utils;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

public class CompatibleAndroidxAndV4Utils {


    /**
     * Returns the int produced by whichever ContextCompat.checkSelfPermission resolves, or -1 when
     * both attempts fail. -1 equals the platform's PERMISSION_DENIED value.
     */
    public static int checkSelfPermission(Context context, String permission) {
        try {
            Class<?> forName = Class.forName("android.support.v4.content.ContextCompat");
            Method supportMethod = forName.getMethod("checkSelfPermission", Context.class, String.class);

            // The receiver is null because the target method is static. The cast unboxes the
            // returned Integer.
            return (int) supportMethod.invoke(null, context, permission);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                Class<?> forName2 = Class.forName("androidx.core.content.ContextCompat");
                Method androidxMethod = forName2.getMethod("checkSelfPermission", Context.class, String.class);

                return (int) androidxMethod.invoke(null, context, permission);
            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }
        }
    }


    /**
     * The outcome of the request is not delivered here. permissionCallback is used only for
     * onPermissionFail, and only after both reflective attempts throw.
     */
    public static void requestPermissions(Activity activity,
                                          String[] permissions, int recCode,
                                          IPermissionCallback permissionCallback) {
        try {
            Class<?> forName = Class.forName("android.support.v4.app.ActivityCompat");
            Method supportMethod = forName.getMethod("requestPermissions", Activity.class, String[].class, int.class);

            supportMethod.invoke(null, activity, permissions, recCode);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                Class<?> forName2 = Class.forName("androidx.core.app.ActivityCompat");
                Method androidxMethod = forName2.getMethod("requestPermissions", Activity.class, String[].class, int.class);

                androidxMethod.invoke(null, activity, permissions, recCode);
            } catch (Exception ex) {
                ex.printStackTrace();

                permissionCallback.onPermissionFail();
            }
        }
    }

    public interface IPermissionCallback {

        void onPermissionSuccess();

        void onPermissionFail();
    }
}
