// Stand-in for the Android-OAID library's com.github.gzuliyujiang.oaid.DeviceID (not served by Maven Central):
// no vendor OAID service is present here, so it answers as the library does on such a device: onOAIDGetError;
// a test that plays a device with a vendor OAID service sets deviceOaid, which is then answered.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    /** The OAID the device's vendor service gives, or null when the device has none. */
    public static volatile String deviceOaid;

    public static void getOAID(Context context, IGetter getter) {
        if (getter != null && deviceOaid != null) {
            getter.onOAIDGetComplete(deviceOaid);
        } else if (getter != null) {
            getter.onOAIDGetError(new UnsupportedOperationException("OAID unsupported on this device"));
        }
    }
}
