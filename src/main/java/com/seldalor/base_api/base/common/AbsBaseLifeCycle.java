/*
 * Implements each of the sixteen IAssembleLifeCycle hooks with an empty body, so a module extends
 * it and overrides only the hooks it needs. Hooks that are not overridden silently do nothing.
 */
package com.seldalor.base_api.base.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;

import org.json.JSONObject;

/**
 * 生命周期空实现，模块按需覆写
 */
public abstract class AbsBaseLifeCycle implements IAssembleLifeCycle {

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Receives the result fields without the Activity, unlike the per-activity hooks above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onLogout() {

    }

    /**
     * uploadUserData, onLoginRep and onRealNameResult stay no-ops unless a module overrides them.
     */
    @Override
    public void uploadUserData(JSONObject jsonObject) {

    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {

    }

    @Override
    public void onRealNameResult(boolean success, String msg) {

    }

    @Override
    public void onAppBackground() {

    }

    @Override
    public void onAppForeground() {

    }
}
