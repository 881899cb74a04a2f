/*
 * Adds an extra APK path to an Activity's AssetManager through reflection, so its assets can also
 * come from that file.
 */
package com.seldalor.common.utils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;

import com.seldalor.common_utils.HmLogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AssetAddPathUtils {

    /**
     * 通过反射把插件apk的路径加入到Activity的AssetManager中
     */
    public static void addAssetPath(Activity target) {
        // Does nothing below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AssetManager assetManager = target.getTheme().getResources().getAssets();
            try {
                // The path is read from the static field sPluginApk of a class loaded by name; the
                // receiver is null because the field is static.
                Class<?> pluginManagerClass = Class.forName("com.seldalor.sdk.utils.PluginManager");
                Field sPluginApkField = pluginManagerClass.getDeclaredField("sPluginApk");
                sPluginApkField.setAccessible(true);
                String pluginPath = (String) sPluginApkField.get(null);
                HmLogUtils.d("pluginPath==>" + pluginPath);
                Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetManager, pluginPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
