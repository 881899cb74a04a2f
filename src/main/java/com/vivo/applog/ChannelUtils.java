/*
 * Reads device traits by reflection on platform classes that may not exist, and answers
 * platform-level checks. The device type is resolved once into the static deviceType field and
 * reused by isTablet. The tier level is queried on every call and falls back to 0. Keystore
 * availability depends on AesKeystoreCipher having already filled its static keyStore.
 */
package com.vivo.applog;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ChannelUtils {
    public static final String TAG = "DeviceUtil";
    /**
     * Empty means not yet resolved; after the first getDeviceType2 call it holds the reflected
     * type or "phone".
     */
    public static String deviceType = "";

    public static boolean isTablet() {
        String v_type = getDeviceType2();
        return "tablet".equals(v_type);
    }

    // Device type is read from the system class once and cached; defaults to "phone".
    public static String getDeviceType2() {
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        } else {
            Object value = "";

            try {
                Class clz = Class.forName("android.util.FtDeviceInfo");
                Method method = clz.getMethod("getDeviceType");
                // The receiver is null because getDeviceType is invoked as a static method; a
                // non-String result leaves value empty.
                Object result = method.invoke((Object)null);
                if (result instanceof String) {
                    value = (String)result;
                }
            } catch (Exception e) {
                if (Logger.verboseLog) {
                    Logger.error("DeviceUtil", "getDeviceType() failed: " + e.getMessage());
                }
            }

            // Covers a missing class, a thrown call, a non-String result and an empty result, so
            // deviceType is never left empty after this call.
            if (TextUtils.isEmpty((CharSequence)value)) {
                value = "phone";
            }

            deviceType = (String)value;
            return deviceType;
        }
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * AndroidKeyStore 中的 AES 密钥是否可用（AesKeystoreCipher 初始化时生成）
     */
    public static boolean isKeystoreCipherAvailable() {
        try {
            // Evaluated left to right: below API 23 the keystore is not consulted at all, and a
            // throwing containsAlias is turned into false by the catch.
            return Build.VERSION.SDK_INT >= 23 && AesKeystoreCipher.keyStore != null
                    && AesKeystoreCipher.keyStore.containsAlias(AesKeystoreCipher.ANDROID_KEYSTORE_ALIAS);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getTierLevel2() {
        int ret = 0;
        if (DeviceProps.OVERSEAS && Build.VERSION.SDK_INT >= 29) {
            try {
                Class clz = Class.forName("android.os.FtBuild");
                Method method = clz.getMethod("getTierLevel");
                // A null or non-Integer result throws on the cast or unboxing and is caught, so
                // ret stays 0.
                ret = (Integer)method.invoke((Object)null);
            } catch (Exception e) {
                if (Logger.verboseLog) {
                    Logger.error("DeviceUtil", "getTierLevel()", e);
                }
            }
        }

        return ret;
    }
}
