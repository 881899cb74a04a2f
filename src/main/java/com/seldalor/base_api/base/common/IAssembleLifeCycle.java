/*
 * Hook set that every assembled module implements: Activity lifecycle steps, activity and
 * permission results, logout, role upload, post-login, real-name result, and app foreground and
 * background changes. AbsBaseLifeCycle gives empty versions of all of them.
 */
package com.seldalor.base_api.base.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;

import org.json.JSONObject;

/**
 * 装配模块生命周期，由 AssembleEnter 分发给各模块
 */
public interface IAssembleLifeCycle {

    void onApplicationCreate(Application application);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Result hooks carry the raw callback arguments but no Activity.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onLogout();

    /**
     * 上报角色信息
     */
    void uploadUserData(JSONObject jsonObject);

    /**
     * 二次登录（游戏服务器校验后）回调
     */
    void onLoginRep(SdkUserInfo sdkUserInfo);

    void onRealNameResult(boolean success, String msg);

    void onAppBackground();

    void onAppForeground();
}
