/*
 * Declares the service that other modules look up through Api under the name "init". It lets them
 * notify the game of login, payment, ad, real-name and exit events. It also lets them read shared
 * state such as SDK, device and role info, the switch config and the main activity.
 */
package com.seldalor.launch.api;

import android.app.Activity;
import android.app.Application;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common.bean.SdkDeviceInfo;
import com.seldalor.common.bean.SdkGameUrl;
import com.seldalor.common.bean.SdkInfo;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common.bean.SdkSpiritInfo;
import com.seldalor.common.bean.SdkSwitchEntity;

/**
 * 初始化服务（Api "init"），各模块通过它回调游戏和读取公共信息
 */
public interface InitService {

    void login();

    void logout();

    /**
     * 支付结果通知游戏
     */
    void payResult(boolean status, String msg);

    /**
     * 广告结果通知游戏
     */
    void onAdVideoResult(boolean status, String msg);

    /**
     * 权限申请结束后激活
     */
    void afterPermission();

    boolean onInitOpenGameRw();

    boolean showMiniGameList();

    boolean showMiniGameIcon();

    SdkDeviceInfo getDeviceInfo();

    SdkInfo getSdkInfo();

    SdkRoleInfo getRoleInfo();

    SdkSwitchEntity getSwitchEntity();

    String getShareInfo();

    SdkSpiritInfo getSpiritInfo();

    /**
     * LoginHelper uses this activity as the context for meta-data, and treats null as every flag
     * being false.
     */
    Activity getMainActivity();

    Application getApplication();

    SdkGameUrl getSdkGameUrl();

    /**
     * 一次登录结果通知游戏
     */
    void loginResult(boolean status, String msg, SdkLoginResponse response);

    void onExitGame();

    void onOpenMiniGameResult(int reqType);

    void openMiniGame(String level, String extra);

    /**
     * 实名结果通知游戏
     */
    void onRealNameResult(boolean status, String extra);
}
