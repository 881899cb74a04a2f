/*
 * Builds a JSON string of extra device info holding one check: whether ohos.aafwk.ability.Ability
 * loads with a parentless class loader. The result is cached in a static string.
 */
package com.seldalor.common.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

    /**
     * "-1" means not yet checked; after the first getExtra it holds "1" or "0".
     */
    private static String sIsOhos = "-1";

    /**
     * 获取额外需要上报的设备信息
     */
    public static String getExtra() {
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.equals(sIsOhos, "-1")) {
            sIsOhos = isOhos() ? "1" : "0";
        }
        try {
            // Gives {"isHarmony":"1"} or {"isHarmony":"0"}, with the value as a string, not a
            // boolean.
            jsonObject.put("isHarmony", sIsOhos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 是否是鸿蒙系统：通过ohos.aafwk.ability.Ability类的ClassLoader判断是否是系统类加载器，是系统类加载器则返回true
     */
    public static boolean isOhos() {
        try {
            Class<?> abilityClass = Class.forName("ohos.aafwk.ability.Ability");
            ClassLoader abilityClassLoader = abilityClass.getClassLoader();
            System.out.println("abilityClassLoader: " + abilityClassLoader);
            // A missing class throws and yields false, as does a null loader.
            if (abilityClassLoader != null && (abilityClassLoader.getParent() == null)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
