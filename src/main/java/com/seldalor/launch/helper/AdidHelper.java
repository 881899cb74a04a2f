/*
 * Resolves a channel string for this install and caches it in a static field. When the
 * USE_MEDIA_SPLIT_PACKAGE config flag is false, it returns an empty string on every call.
 * Otherwise the source depends on ANALYSIS_SDK_TYPE: HumeSDK by default, ChannelReader reading the
 * APK file for "gdt", and TurboHelper for "ks".
 */
package com.seldalor.launch.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.kwai.monitor.payload.TurboHelper;
import com.leon.channel.reader.ChannelReader;

import java.io.File;

/**
 * 获取各种自定义渠道源
 */
public class AdidHelper {
    private static final String USE_MEDIA_SPLIT_PACKAGE = "USE_MEDIA_SPLIT_PACKAGE";//是否使用媒体SDK分包策略
    private static boolean mUseMediaSplitPackage = false;
    private static String mHumeChannel;

    public static String getCustomAdId(Context context) {

        mUseMediaSplitPackage = XmlUtil.getBooleanValue(context, USE_MEDIA_SPLIT_PACKAGE);
        if (!mUseMediaSplitPackage) {
            return "";
        }
        // The cache counts only when the stored value is non-empty. A null or empty result is
        // looked up again on the next call.
        if (!TextUtils.isEmpty(mHumeChannel)) {
            return mHumeChannel;
        }
        String statisticsType = XmlUtil.getStringValue(context, "ANALYSIS_SDK_TYPE");
        mHumeChannel = HumeSDK.getChannel(context);
        if (statisticsType.equals("gdt")) {
            mHumeChannel = ChannelReader.getChannelByV1(new File(getApkPath(context)));
            HmLogUtils.d("ChannelReader.getChannel gdt: " + mHumeChannel);
        }
        HmLogUtils.d("HumeSDK.getChannel: " + mHumeChannel);
        if (statisticsType.equals("ks")) {
            mHumeChannel = TurboHelper.getChannel(context);
            HmLogUtils.d("TurboHelper.getChannel ks: " + mHumeChannel);
        }
        return mHumeChannel;
    }

    /**
     * Gives the installed APK path from sourceDir, or null when the context returns no
     * ApplicationInfo; ChannelReader reads this file.
     */
    public static String getApkPath(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo == null) {
            return null;
        }
        return appInfo.sourceDir;
    }
}
