/*
 * Holds process-wide device state in static fields: a power-save flag and battery level that
 * callers set and read, an OS name resolved once and cached, and a power-save check. The check
 * reads a system setting directly when the OS name equals the fixed string used below API 29, and
 * otherwise asks PowerManager, reusing the answer for 10 seconds of elapsed realtime.
 */
package com.vivo.applog;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DeviceStateUtils {

    public static final String TAG = "DeviceStateUtils";
    /**
     * Initial values are flag true and battery level 100; only the setters here change them.
     */
    public static AtomicBoolean powerSaveFlag = new AtomicBoolean(true);
    public static AtomicInteger batteryLevel = new AtomicInteger(100);
    /**
     * Last PowerManager answer, paired with lastPowerCheckTime; starts false.
     */
    public static AtomicBoolean powerSaveCache = new AtomicBoolean(false);

    /**
     * Empty until resolved; volatile so the unlocked read in getOsNameByReflection sees a name
     * written under osNameLock.
     */
    public static volatile String osName = "";

    public static final Object osNameLock = new Object();

    /**
     * Starts at 0, so a call within the first 10 s after boot reads powerSaveCache's initial false
     * instead of querying.
     */
    public static volatile long lastPowerCheckTime = 0;

    public static void setPowerSaveFlag(boolean value) {
        powerSaveFlag.set(value);
    }

    public static String getOsName() {
        // Below API 29 the fixed name is stored into osName as well as returned, so a later
        // reflection call finds it cached.
        if (Build.VERSION.SDK_INT < 29) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "getOsName, before android 10 (osName): Funtouch");
            }
            osName = "Funtouch";
            return "Funtouch";
        }
        return getOsNameByReflection();
    }

    public static boolean isSavePowerMode(Context context) {
        boolean currentMode;
        if ("Funtouch".equals(getOsName())) {
            // fos直接判断
            currentMode = isPowerSaveSettingOn(context);
            if (Logger.verboseLog) {
                Logger.debug(TAG, "fos, calculate directly, isSavePowerMode: " + currentMode);
            }
            return currentMode;
        } else {
            // vos通过系统接口获取，带缓存
            if (Math.abs(SystemClock.elapsedRealtime() - lastPowerCheckTime) < 10000) {
                currentMode = powerSaveCache.get();
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "vos, get from cache, isSavePowerMode: " + currentMode);
                }
            } else {
                lastPowerCheckTime = SystemClock.elapsedRealtime();
                currentMode = isPowerSaveModeBySystem(context);
                powerSaveCache.set(currentMode);
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "vos, calculate from cross-process, isSavePowerMode: " + currentMode);
                }
            }
        }
        return currentMode;
    }

    public static boolean isPowerSaveFlag() {
        return powerSaveFlag.get();
    }

    public static int getBatteryLevel() {
        return batteryLevel.get();
    }

    public static boolean isPowerSaveModeBySystem(Context context) {
        // isPowerSaveMode needs API 21; older releases and any thrown error report false.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
            } catch (Throwable e) {
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "isPowerSaveMode()", e);
                }
            }
        }
        return false;
    }
    public static void setBatteryLevel(int value) {
        batteryLevel.set(value);
    }

    public static int getBatteryCapacity(Context context) {
        // getSystemService(Class) needs API 23; older releases report 100. The property code is
        // passed to getIntProperty as written.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getSystemService(BatteryManager.class).getIntProperty(4);
        }
        return 100;
    }
    public static boolean isPowerSaveSettingOn(Context context) {
        // A missing setting defaults to 1; only a stored value of 2 counts as on.
        return Settings.System.getInt(context.getContentResolver(), "power_save_type", 1) == 2;
    }

    public static String getOsNameByReflection() {
        // Double-checked: the unlocked read skips the lock once a name is known, and the re-check
        // under osNameLock stops two threads from both resolving it.
        if (!TextUtils.isEmpty(osName)) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "getOsNameByReflection, use cached reflection to get os name (osName): " + osName);
            }
            return osName;
        }
        synchronized (osNameLock) {
            if (TextUtils.isEmpty(osName)) {
                try {
                    // Resolves the name through a static no-argument method found by reflection;
                    // if that throws, a system property is used instead, and if that is empty too
                    // osName stays empty so the next call tries again.
                    osName = (String) Class.forName("android.os.FtBuild").getMethod("getOsName").invoke(null);
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "getOsNameByReflection, use reflection to get os name (osName): " + osName);
                    }
                } catch (Throwable th) {
                    String propertyOsName = SystemPropertyReader.get("ro.vivo.os.name", "");
                    if (!TextUtils.isEmpty(propertyOsName)) {
                        osName = propertyOsName;
                    }
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "Exception: exception in getOsNameByReflection");
                    }
                }
                return osName;
            }
            if (Logger.verboseLog) {
                Logger.debug(TAG, "getOsNameByReflection, use reflection to get os name (osName): " + osName);
            }
            return osName;
        }
    }

}
