/*
 * Returns true only when the app's targetSdkVersion and the device's SDK_INT both exceed 28.
 */
package com.seldalor.common_utils.version;

import android.content.Context;
import android.os.Build;

public class AndroidVersionUtils {

    public static boolean needAdapterAndroidQ(Context context) {
        return context.getApplicationInfo().targetSdkVersion > 28 && Build.VERSION.SDK_INT > 28;
    }
}
