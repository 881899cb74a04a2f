/*
 * Gives every IServiceLifecycle callback an empty body, so a concrete service extends this class
 * and overrides only the events it handles. Being abstract, it cannot be created directly. Each
 * inherited method does nothing, so the caller's order of lifecycle calls has no effect unless a
 * subclass overrides the matching method.
 */
package com.seldalor.route.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkLoginResponse;

/**
 * 生命周期抽象包装类，提供空实现
 */
public abstract class ServiceLifecycleWrapper implements IServiceLifecycle {
    @Override
    public void onServiceApplicationAttach(Application application) {

    }

    @Override
    public void onServiceApplicationCreate() {

    }

    @Override
    public void onServiceCreate(Activity activity) {

    }

    @Override
    public void onServiceResume() {

    }

    @Override
    public void onServicePause() {

    }

    @Override
    public void onServiceRestart() {

    }

    @Override
    public void onServiceStart() {

    }

    @Override
    public void onServiceStop() {

    }

    @Override
    public void onServiceDestroy() {

    }

    @Override
    public void onServiceActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onServiceRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    /**
     * No-op by default; a subclass that needs the login response must override this.
     */
    @Override
    public void onOnceLogin(SdkLoginResponse loginResponse) {

    }

    @Override
    public void onSecondLogin(SdkUserInfo sdkUserInfo) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onAddictionResult(SdkUserInfo sdkUserInfo) {

    }
}
