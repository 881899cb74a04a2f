/*
 * Reads on/off switches for imei, write_sdcard and mac from a JSON file in assets, and logs each
 * result. Every call reads and parses the file again. A missing or unparsable file makes every
 * switch default to on.
 */
package com.seldalor.common_device.utils;

import android.content.Context;

import com.seldalor.common_utils.AssetsUtil;
import com.seldalor.common_utils.HmLogUtils;

import org.json.JSONObject;

/**
 * sdk管控工具类
 */
public class PermissionSwitchUtil {

    private static final String SDK_PERMISSION_SWITCH_FILE = "sdk_permission_switch.json";

    /**
     * imei
     */
    public static boolean imeiPermissionSwitch(Context context) {
        boolean imeiPermissionSwitch = keySwitch(context, "imei");
        HmLogUtils.d("imei:" + imeiPermissionSwitch);
        return imeiPermissionSwitch;
    }

    /**
     * sdcard
     */
    public static boolean sdcardPermissionSwitch(Context context) {
        boolean sdcardPermissionSwitch = keySwitch(context, "write_sdcard");
        HmLogUtils.d("write_sdcard:" + sdcardPermissionSwitch);
        return sdcardPermissionSwitch;
    }

    /**
     * mac
     */
    public static boolean macSwitch(Context context) {
        boolean macSwitch = keySwitch(context, "mac");
        HmLogUtils.d("mac:" + macSwitch);
        return macSwitch;
    }

    /**
     * optBoolean yields false for an absent key, so a readable file that lacks the key turns that
     * feature off; only a read or parse failure reaches the catch and returns true.
     */
    private static boolean keySwitch(Context context, String key) {
        try {
            String content = AssetsUtil.readAssetsFile(context, SDK_PERMISSION_SWITCH_FILE);
            JSONObject jsonObject = new JSONObject(content);
            return jsonObject.optBoolean(key);
        } catch (Exception e) {
            HmLogUtils.e("sdk permission switch exception and can ");
        }
        return true;
    }
}
