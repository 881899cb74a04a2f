/*
 * Caches device identifiers in one process-wide instance, in a map keyed by the string form of the
 * int constants, and fetches each value from DeviceUtil the first time it is asked for. The IMSI,
 * IMEI, second IMEI and SIM serial getters store DEFAULT_VALUE_FIRST when the first lookup is
 * empty. Later calls retry once READ_PHONE_STATE is granted, and store DEFAULT_VALUE_SECOND if
 * that retry is also empty; callers see either marker as "". getDeviceUuid builds its value from
 * the Android ID, IMEI and SIM serial, so calling it triggers those lookups. put, get and getMap
 * lock on the instance.
 */
package com.seldalor.common_device.logic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.seldalor.common_device.utils.DeviceUtil;
import com.seldalor.common_utils.PermissinUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 硬件wrapper
 */
public class HardwareWrapper {

    private static final String DEFAULT_VALUE_FOR_WIFI_NAME = "<unknown ssid>";

    /**
     * Stored when the first lookup found nothing; checkEmpty treats it as missing, and it is the
     * only marker from which a retry is allowed.
     */
    private static final String DEFAULT_VALUE_FIRST = "dlhm_0";
    /**
     * Stored when the permitted retry also came back empty; it still reads as missing, but no
     * further lookup is made from it.
     */
    private static final String DEFAULT_VALUE_SECOND = "dlhm_-1";

    /**
     * Keys go through String.valueOf before use, so put(3, v) and get(3) meet at map key "3".
     */
    public static final int ANDROID_ID = 1;
    public static final int DEVICE_UUID = 2;
    public static final int IMSI = 3;
    public static final int IMEI_1 = 4;
    public static final int IMEI_2 = 5;
    public static final int SIM_SERIAL_NUMBER = 7;
    public static final int USER_AGENT = 8;

    /**
     * Shared by every caller of the singleton; put and get reach it only while holding this
     * instance's lock.
     */
    private Map<String, String> mMap = new HashMap<>();

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and class
     * initialisation runs once.
     */
    private static class HardwareWrapperHolder {
        private static final HardwareWrapper INSTANCE = new HardwareWrapper();
    }

    public static HardwareWrapper getInstance() {
        return HardwareWrapperHolder.INSTANCE;
    }

    public void put(int key, String value) {
        synchronized (this) {
            mMap.put(String.valueOf(key), value);
        }
    }

    public String get(int key) {
        synchronized (this) {
            return mMap.get(String.valueOf(key));
        }
    }

    /**
     * Returns the backing map itself rather than a copy, so reads or writes made through it later
     * happen outside this lock.
     */
    public Map getMap() {
        synchronized (this) {
            return mMap;
        }
    }

    /**
     * True for null, "" and either marker, so a cached marker counts as not yet known.
     */
    private boolean checkEmpty(String value) {
        if (DEFAULT_VALUE_FIRST.equals(value) || DEFAULT_VALUE_SECOND.equals(value) || TextUtils.isEmpty(value)) {
            return true;
        }
        return false;
    }

    /**
     * Only the first-stage marker qualifies, and only while READ_PHONE_STATE is granted; a value
     * cached before the grant therefore gets exactly one more lookup.
     */
    private boolean tryAgainAfterGetReadPhoneStatePermission(Context context, String value) {
        if (DEFAULT_VALUE_FIRST.equals(value) && PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private String transformValue(String value) {
        return transformValue(value, "");
    }

    /**
     * Maps either marker to defaultValue ("" from the one-argument form) so markers never reach
     * callers; any other value, null included, passes through.
     */
    private String transformValue(String value, String defaultValue) {
        if (DEFAULT_VALUE_FIRST.equals(value) || DEFAULT_VALUE_SECOND.equals(value)) {
             return defaultValue;
        }
        return value;
    }

    public String getAndroidId(Context context) {
        String value = get(ANDROID_ID);
        // An empty result is cached too, but this isEmpty check sends the next call back to
        // DeviceUtil.
        if (TextUtils.isEmpty(value)) {
            value = DeviceUtil.getAndroidId(context);
            put(ANDROID_ID, value);
        }
        return value;
    }

    public String getDeviceUuid(Context context) {
        String uuid = get(DEVICE_UUID);
        // Recomputed on every call while READ_PHONE_STATE is granted, not only when nothing is
        // cached, so the ID follows the IMEI and SIM serial once they become readable.
        if (TextUtils.isEmpty(uuid) || PackageManager.PERMISSION_GRANTED == PermissinUtils.checkSelfPermission(
                context, Manifest.permission.READ_PHONE_STATE)) {
            // The high half is the Android ID hash. The low half is the IMEI hash shifted into the
            // top 32 bits, ORed with the SIM hash widened with its sign, so a negative SIM hash
            // fills the top 32 bits. With no IMEI and no SIM serial both getters return "" (hash
            // 0), and the low half is 0.
            uuid = new UUID(getAndroidId(context).hashCode(),
                    ((long) getImei(context).hashCode() << 32) | getSimSerialNumber(context).hashCode()).toString();
            put(DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public String getImsi(Context context) {
        String value = get(IMSI);
        // A real cached value is returned as stored, without transformValue.
        if (!checkEmpty(value)) {
            return value;
        }
        // Nothing cached yet: first lookup, with the first-stage marker stored if it is empty.
        if (TextUtils.isEmpty(value)) {
            value = DeviceUtil.getImsi(context);
            if (TextUtils.isEmpty(value)) {
                value = DEFAULT_VALUE_FIRST;
            }
            put(IMSI, value);
        } else if (tryAgainAfterGetReadPhoneStatePermission(context, value)) {
            value = DeviceUtil.getImsi(context);
            if (TextUtils.isEmpty(value)) {
                value = DEFAULT_VALUE_SECOND;
            }
            put(IMSI, value);
        }
        return transformValue(value);
    }

    public String getImei(Context context) {
        String value = get(IMEI_1);
        if (!checkEmpty(value)) {
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            value = DeviceUtil.getImei(context);
            if (TextUtils.isEmpty(value)) {
                // When the primary IMEI lookup is empty, getOldIMEI is tried before the marker is
                // stored.
                value = DeviceUtil.getOldIMEI(context);
            }
            if (TextUtils.isEmpty(value)) {
                value = DEFAULT_VALUE_FIRST;
            }
            put(IMEI_1, value);
        } else if (tryAgainAfterGetReadPhoneStatePermission(context, value)) {
            value = DeviceUtil.getImei(context);
            if (TextUtils.isEmpty(value)) {
                value = DeviceUtil.getOldIMEI(context);
            }
            if (TextUtils.isEmpty(value)) {
                value = DEFAULT_VALUE_SECOND;
            }
            put(IMEI_1, value);
        }
        return transformValue(value);
    }

    public String getImei2(Context context) {
        String value = get(IMEI_2);
        if (!checkEmpty(value)) {
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            // Same two-source lookup and marker handling as getImei, reading the second slot
            // first.
            value = DeviceUtil.getImei2(context);
            if (TextUtils.isEmpty(value)) {
                value = DeviceUtil.getOldIMEI(context);
            }
            if (TextUtils.isEmpty(value)) {
                value = DEFAULT_VALUE_FIRST;
            }
            put(IMEI_2, value);
        } else if (tryAgainAfterGetReadPhoneStatePermission(context, value)) {
            value = DeviceUtil.getImei2(context);
            if (TextUtils.isEmpty(value)) {
                value = DeviceUtil.getOldIMEI(context);
            }
            if (TextUtils.isEmpty(value)) {
                value = DEFAULT_VALUE_SECOND;
            }
            put(IMEI_2, value);
        }
        return transformValue(value);
    }

    /**
     * Follows the IMSI pattern: one DeviceUtil source and no fallback.
     */
    public String getSimSerialNumber(Context context) {
        String value = get(SIM_SERIAL_NUMBER);
        if (!checkEmpty(value)) {
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            value = DeviceUtil.getSimSerialNumber(context);
            if (TextUtils.isEmpty(value)) {
                value = DEFAULT_VALUE_FIRST;
            }
            put(SIM_SERIAL_NUMBER, value);
        } else if (tryAgainAfterGetReadPhoneStatePermission(context, value)) {
            value = DeviceUtil.getSimSerialNumber(context);
            if (TextUtils.isEmpty(value)) {
                value = DEFAULT_VALUE_SECOND;
            }
            put(SIM_SERIAL_NUMBER, value);
        }
        return transformValue(value);
    }

    public String getUserAgent(Context context) {
        String value = get(USER_AGENT);
        // No markers here: an empty result is stored as is and fetched again on the next call,
        // because checkEmpty reads "" as missing.
        if (!checkEmpty(value)) {
            return value;
        }
        value = DeviceUtil.getUserAgent(context);
        put(USER_AGENT, value);
        return value;
    }
}
