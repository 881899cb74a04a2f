/*
 * Tells whether the app's targetSdkVersion and the running device's API level are both 30 or
 * above.
 */
package com.seldalor.common.utils;

import android.content.Context;
import android.os.Build;

public class SdkVerUtils {


    public static boolean needProcessTarget30(Context context) {
        int targetVersion = context.getApplicationInfo().targetSdkVersion;
        // Stays 0 below API 30, so an app targeting 30 on an API 29 device gets false.
        int sysVersion = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            sysVersion = Build.VERSION.SDK_INT;
        }
        //宿主targetSdk>=30 && sdk运行在30或者以上
        return targetVersion >= Build.VERSION_CODES.R && sysVersion >= Build.VERSION_CODES.R;
    }


}
