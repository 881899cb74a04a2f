/*
 * Reads the red-packet version string that XmlUtil stores under SDK_HB_VERSION and compares it
 * with the two known codes, "1" and "2".
 */
package com.seldalor.usercenter.internal;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.XmlUtil;

public class HongbaoHelper {

    private static final String SDK_HB_VERSION = "SDK_HB_VERSION";
    public static final String SDK_HB_ACTIVITY_RESULT_BIND_PHONE_TAG = "";
    public static final int SDK_HB_ACTIVITY_RESULT_CODE = 9600;

    public static String getHhVersion(Context context) {
        return XmlUtil.getStringValue(context, SDK_HB_VERSION);
    }

    public static boolean isV2VersionHongbao(Context context) {
        // TextUtils.equals accepts null, so if no version is stored both checks return false
        // instead of throwing.
        return TextUtils.equals(getHhVersion(context), HongbaoType.SDK_HB_V2);
    }

    public static boolean isV1VersionHongbao(Context context) {
        return TextUtils.equals(getHhVersion(context), HongbaoType.SDK_HB_V1);
    }

    public static class HongbaoType {
        public static final String SDK_HB_V1 = "1";
        public static final String SDK_HB_V2 = "2";
    }
}
