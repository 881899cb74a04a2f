/*
 * Keeps device identifiers as a single JSON string under one preference key. DeviceInfo writes the
 * whole map once and then adds single entries.
 */
package com.seldalor.common_device.logic;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.PreferenceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCache {

    public static final String CACHE_DEVICE_INFO = "cache_device_info";

    /**
     * Replaces the entire cached JSON with the map's contents.
     */
    public static void cacheDeviceInfo(Context context, Map map) {
        JSONObject json = new JSONObject(map);
        PreferenceUtil.putString(context, CACHE_DEVICE_INFO, json.toString());
    }

    /**
     * Read-modify-write. If no cache exists or it cannot be parsed, nothing is stored, so this
     * only extends a cache created by cacheDeviceInfo.
     */
    public static void putDeviceDict(Context context, String key, String value) {
        JSONObject json = getCacheDeviceInfo(context);
        if (json != null) {
            try {
                json.put(key, value);
                PreferenceUtil.putString(context, CACHE_DEVICE_INFO, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null both for an empty preference and for malformed JSON; DeviceInfo treats either
     * as having no cache.
     */
    public static JSONObject getCacheDeviceInfo(Context context) {
        String deviceStr = PreferenceUtil.getString(context, CACHE_DEVICE_INFO);
        if (TextUtils.isEmpty(deviceStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(deviceStr);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
