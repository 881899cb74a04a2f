/*
 * Reads the app name, union app id and channel once, in the constructor, and keeps those values.
 * Only the channel can be replaced afterwards, through setUnionChannel.
 */
package com.seldalor.common.bean;

import android.app.Application;

import com.seldalor.common_utils.PackageUtils;
import com.seldalor.common_utils.SdkUtils;

/**
 * 游戏接入信息：应用名、联运 appId（meta DL_APPID）、渠道
 */
public class SdkInfo {
    private String appName;
    private String unionAppId;
    private String unionChannel;

    public SdkInfo(Application application) {
        appName = PackageUtils.getAppName(application);
        unionAppId = SdkUtils.getAppId(application);
        unionChannel = SdkUtils.getWMChannel(application);
    }

    public String getAppName() {
        return appName;
    }

    public String getUnionAppId() {
        return unionAppId;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    public void setUnionChannel(String unionChannel) {
        this.unionChannel = unionChannel;
    }
}
