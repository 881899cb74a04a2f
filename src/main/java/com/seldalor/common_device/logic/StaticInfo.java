/*
 * Gathers device facts for reporting: screen size, hardware identifiers, build strings, the
 * primary CPU ABI and a root flag. Identifier reads go through the HardwareWrapper singleton.
 * getDeviceUUID first consults DeviceIdHelper's cache and builds an id from the identifiers only
 * when the cache is empty.
 */
package com.seldalor.common_device.logic;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.seldalor.common_device.DeviceInfo;

import java.io.File;

/**
 * 设备静态信息
 */
public class StaticInfo {

    /**
     * Common locations of the su binary; isRoot checks them in this order.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    /**
     * 屏幕宽高（x 宽，y 高）
     */
    public static Point getDisplay(Context context) {
        // Pixel width and height come from the context's resources as reported at call time.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 设备唯一编号：优先取缓存，否则由 androidId / imei / sim 串号（无 imei 时用 oaid）生成
     */
    public static String getDeviceUUID(Context context) {
        // A non-empty cached id is returned as is; identifiers are read only when the cache is
        // null or empty.
        String deviceId = DeviceIdHelper.getCacheDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        HardwareWrapper hardware = HardwareWrapper.getInstance();
        // All four identifiers are read before the call, whatever DeviceIdHelper does with them.
        return DeviceIdHelper.getDeviceUUID(context, hardware.getImei(context), hardware.getSimSerialNumber(context),
                DeviceInfo.getInstance().getOaid(context), hardware.getAndroidId(context));
    }

    public static String getIMEI(Context context) {
        return HardwareWrapper.getInstance().getImei(context);
    }

    public static String getImei2(Context context) {
        return HardwareWrapper.getInstance().getImei2(context);
    }

    public static String getIMSI(Context context) {
        return HardwareWrapper.getInstance().getImsi(context);
    }

    public static String getAndroidId(Context context) {
        return HardwareWrapper.getInstance().getAndroidId(context);
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDiviceBrand() {
        return Build.BRAND;
    }

    public static String getCpuType() {
        // Entry 0 is the device's preferred ABI. The result is an empty string when no ABI is
        // reported.
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    /**
     * 是否 root：1 是，0 否
     */
    public static int isRoot() {
        // Returns 1 at the first path that exists. Existence alone counts, not whether the file
        // can be run.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }
}
