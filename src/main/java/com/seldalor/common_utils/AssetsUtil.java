/*
 * Reads an asset as UTF-8 text, logging and returning null on any failure.
 */
package com.seldalor.common_utils;

import android.content.Context;

/**
 * assets 读取
 */
public class AssetsUtil {

    /**
     * 读取 assets 下的文本文件，失败返回 null
     */
    public static String readAssetsFile(Context context, String fileName) {
        try {
            // FileUtil.readFile closes the asset stream itself, even when reading fails midway.
            return new String(FileUtil.readFile(context.getAssets().open(fileName)), "UTF-8");
        } catch (Exception e) {
            HmLogUtils.e("readAssetsFile " + fileName + " " + e.getMessage());
        }
        return null;
    }
}
