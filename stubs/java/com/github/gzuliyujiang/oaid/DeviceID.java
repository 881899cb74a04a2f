// Stand-in for the Android-OAID library's com.github.gzuliyujiang.oaid.DeviceID (not served by Maven Central):
// no vendor OAID service is present here, so it answers as the library does on such a device: onOAIDGetError.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        if (getter != null) {
            getter.onOAIDGetError(new UnsupportedOperationException("OAID unsupported on this device"));
        }
    }
}
