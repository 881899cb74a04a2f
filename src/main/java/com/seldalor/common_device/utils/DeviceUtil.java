/*
 * Reads device identifiers and the user agent, turning every missing value or failure into an
 * empty string. Telephony reads go through readPhone. It gets a TelephonyManager only when both
 * the SDK's IMEI switch and READ_PHONE_STATE allow it, then runs a small Reader callback and
 * catches any exception. The identifier methods differ only in which TelephonyManager getter their
 * Reader calls.
 */
package com.seldalor.common_device.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PermissinUtils;

/**
 * 读取设备硬件标识，取不到返回 ""
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceUtil {

    public static String getAndroidId(Context context) {
        // Settings.Secure returns null when the value is unset; that null is mapped to an empty
        // string.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 需要 READ_PHONE_STATE 且 sdk 管控允许读取 imei
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        // The switch is checked first, so the permission check is skipped when the switch is off.
        // Either one failing yields null, which readPhone turns into "".
        if (!PermissionSwitchUtil.imeiPermissionSwitch(context)
                || PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // Lets each getter supply a single TelephonyManager call while sharing the permission gate,
    // the null mapping and the exception handling.
    private interface Reader {
        String read(TelephonyManager tm);
    }

    private static String readPhone(Context context, Reader reader) {
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                String value = reader.read(tm);
                return value == null ? "" : value;
            }
        } catch (Exception e) {
            // Android 10 起普通应用读取会抛 SecurityException
            HmLogUtils.e("read phone info fail: " + e.getMessage());
        }
        return "";
    }

    public static String getImei(Context context) {
        return getImeiOfSlot(context, 0);
    }

    public static String getImei2(Context context) {
        return getImeiOfSlot(context, 1);
    }

    private static String getImeiOfSlot(Context context, final int slot) {
        // getImei(int) exists only from Android O, so older versions return "" without touching
        // TelephonyManager. getImei passes slot 0 and getImei2 passes slot 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }
        return readPhone(context, new Reader() {
            @Override
            public String read(TelephonyManager tm) {
                // slot is final so the anonymous Reader can capture it.
                return tm.getImei(slot);
            }
        });
    }

    public static String getOldIMEI(Context context) {
        return readPhone(context, new Reader() {
            @Override
            public String read(TelephonyManager tm) {
                return tm.getDeviceId();
            }
        });
    }

    public static String getImsi(Context context) {
        return readPhone(context, new Reader() {
            @Override
            public String read(TelephonyManager tm) {
                return tm.getSubscriberId();
            }
        });
    }

    public static String getSimSerialNumber(Context context) {
        return readPhone(context, new Reader() {
            @Override
            public String read(TelephonyManager tm) {
                return tm.getSimSerialNumber();
            }
        });
    }

    public static String getUserAgent(Context context) {
        String userAgent = null;
        try {
            // getDefaultUserAgent can throw, for example when no WebView provider is available. In
            // that case the JVM's http.agent property is the fallback, and "" is returned when
            // both are missing.
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            HmLogUtils.e("getUserAgent fail: " + e.getMessage());
        }
        if (userAgent == null) {
            userAgent = System.getProperty("http.agent");
        }
        return userAgent == null ? "" : userAgent;
    }
}
