/*
 * Reads the app id from manifest meta-data and chooses a channel lookup based on the dlhm_sign_ver
 * meta-data value.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.channel.ChannelV2Util;

public class SdkUtils {

    private static final String UNION_APP_ID = "DL_APPID";
    private static final String DLHM_SIGN_VER = "dlhm_sign_ver";
    private static final String SIGN_V2 = "v2";

    /**
     * Cached after the first non-null read; a null result is read again on the next call.
     */
    private static String sUnionAppId;

    public static String getAppId(Context context){
        if (sUnionAppId == null){
            sUnionAppId = XmlUtil.getStringValue(context, UNION_APP_ID);
        }
        return sUnionAppId;
    }

    /**
     * 获取渠道
     */
    public static String getWMChannel(Context context) {
        String versionName = XmlUtil.getStringValue(context, DLHM_SIGN_VER);
        // Only the exact value "v2" uses ChannelV2Util; a missing or different value falls back to
        // the zip scan in ChannelUtils.
        if (TextUtils.equals(versionName, SIGN_V2)) {
            return ChannelV2Util.getChannel(context);
        } else {
            return ChannelUtils.getChannal(context);
        }
    }
}
