/*
 * Reads application meta-data from the manifest and converts values through toString.
 * getStringValue, getBooleanValue and getIntValue share a Bundle that is cached in a static field
 * after the first successful lookup. getXmlTagWithKey queries the package manager afresh on each
 * call.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XmlUtil {

    /**
     * Stays null after a failed or empty lookup, so the next call queries again.
     */
    private static Bundle metaData;

    public static String getStringValue(Context context, String key) {
        Object data = getValue(context, key);
        if (data != null) {
            return data.toString();
        }
        return null;
    }

    public static boolean getBooleanValue(Context context, String key) {
        Object data = getValue(context, key);
        if (data != null) {
            // Only "true" in any letter case gives true; any other text gives false.
            return Boolean.parseBoolean(data.toString());
        }
        return false;
    }

    public static int getIntValue(Context context, String key, int defValue) {
        Object data = getValue(context, key);
        if (data != null) {
            // defValue covers only an absent key; non-numeric text makes Integer.parseInt throw
            // NumberFormatException.
            return Integer.parseInt(data.toString());
        }
        return defValue;
    }

    private static Object getValue(Context context, String key) {
        Bundle bundle = getMetaData(context);
        if (bundle != null) {
            // Returns the raw typed value from the Bundle; the public getters convert it.
            return bundle.get(key);
        }
        return null;
    }

    private static Bundle getMetaData(Context context) {
        if (metaData != null) {
            return metaData;
        }
        try {
            ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * 获取xml某个标签值
     */
    public static String getXmlTagWithKey(Context context, String key) {
        // Returns "" when the key is absent or any lookup fails, including null metaData, which
        // the generic catch absorbs.
        String value = "";
        try {
            ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData.get(key) != null) {
                value = info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // ignore
        }
        HmLogUtils.d("getXmlTagWithKey " + value);
        return value;
    }

}
