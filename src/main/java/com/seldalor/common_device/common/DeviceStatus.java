/*
 * Reports whether the device is on external power, as 1 or 0, and returns 0 when the context is
 * null or no battery broadcast is available.
 */
package com.seldalor.common_device.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 设备一些状态
 */

public class DeviceStatus {
    /*
     * 是否在充电
     */
    public static int isCharge(Context context) {
        if (context == null) return 0;
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without subscribing to further broadcasts.
        Intent intent = context.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            // EXTRA_PLUGGED is 0 on battery and non-zero for any power source.
            boolean isCharging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            return isCharging ? 1 : 0;
        }
        return 0;
    }
}
