/*
 * Static helpers that collect maps of request parameters about the app, device, channel, game and
 * role, mostly by handing on maps from BHttpUtil and DeviceInfo.
 */
package com.seldalor.http_common.utils;

import android.content.Context;
import android.os.Build;

import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_utils.PackageUtils;
import com.seldalor.common_utils.SdkUtils;
import com.seldalor.http_common.BHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {

    /**
     * Builds a new map for debugging with the app id, SDK version, IMEI, Android release string
     * and package version code; none of these appear in getCommonParams.
     */
    public static Map<String, Object> getDebugInfo(Context context) {
        Map<String, Object> debugInfo = new HashMap<>();
        debugInfo.put("appId", SdkUtils.getAppId(context));
        debugInfo.put("sdkVersion",DeviceInfo.getInstance().mSdkVersion);
        debugInfo.put("imei", StaticInfo.getIMEI(context));
        debugInfo.put("systemVersion",Build.VERSION.RELEASE);
        debugInfo.put("application_version",PackageUtils.getVersionCode(context));
        return debugInfo;
    }

    public static Map<String, Object> getOtherParams() {
        return BHttpUtil.getOthers();
    }

    public static Map<String, Object> getDeviceParams() {
        return DeviceInfo.getInstance().getCommonDeviceData();
    }

    public static Map<String, Object> getChannelParams() {
        return BHttpUtil.getChannelPlatform();
    }
    public static Map<String, Object> getGameParams() {
        return BHttpUtil.getGameInfo();
    }
    public static Map<String, Object> getRoleParams() {
        return BHttpUtil.getRole();
    }
    public static Map<String, Object> getLumenRoleParams(){
        return  BHttpUtil.getLumenRole();
    }

    /**
     * Nests five groups under the fixed keys "other", "channel_platform", "game", "device" and
     * "role", each holding the map its getter returns; the Lumen role map and the debug map are
     * left out.
     */
    public static Map<String, Object> getCommonParams(){
        Map<String, Object> params = new HashMap<>();
        params.put("other", getOtherParams());
        params.put("channel_platform", getChannelParams());
        params.put("game", getGameParams());
        params.put("device", getDeviceParams());
        params.put("role", getRoleParams());
        return params;
    }

}
