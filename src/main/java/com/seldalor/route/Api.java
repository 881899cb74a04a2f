/*
 * Public static entry point that forwards every call unchanged to ApiServiceRegistry, whose
 * methods are package-private, so code outside this package reaches the registered services only
 * through these methods. The first call into any of them triggers the registry's class
 * initialization, which creates every service instance before the call is forwarded. Lifecycle,
 * login, logout and addiction methods reach all services, while getSystemServiceName returns a
 * single one by name.
 */
package com.seldalor.route;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkLoginResponse;

/**
 * 各服務api
 */
public class Api {


    /**
     * T is inferred from the assignment target and is not checked here. An unregistered name
     * yields null, and a mismatched target type fails with ClassCastException at the caller's
     * assignment.
     */
    public static <T> T getSystemServiceName(String name) {
        return ApiServiceRegistry.getSystemServiceName(name);
    }


    public static void onServiceApplicationAttach(Application application) {
        ApiServiceRegistry.onServiceApplicationAttach(application);
    }

    public static void onServiceApplicationCreate() {
        ApiServiceRegistry.onServiceApplicationCreate();
    }

    public static void onServiceCreate(Activity activity) {
        ApiServiceRegistry.onServiceCreate(activity);
    }

    public static void onServiceResume() {
        ApiServiceRegistry.onServiceResume();
    }

    public static void onServicePause() {
        ApiServiceRegistry.onServicePause();
    }

    public static void onServiceRestart() {
        ApiServiceRegistry.onServiceRestart();
    }

    public static void onServiceStart() {
        ApiServiceRegistry.onServiceStart();
    }

    public static void onServiceStop() {
        ApiServiceRegistry.onServiceStop();
    }

    public static void onServiceDestroy() {
        ApiServiceRegistry.onServiceDestroy();
    }

    public static void onServiceActivityResult(int requestCode, int resultCode, Intent data) {
        ApiServiceRegistry.onServiceActivityResult(requestCode, resultCode, data);
    }

    public static void onServiceRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ApiServiceRegistry.onServiceRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * Login and addiction events go to every registered service, like the lifecycle hooks, and not
     * to one service chosen by name.
     */
    public static void onOnceLogin(SdkLoginResponse loginRes) {
        ApiServiceRegistry.onOnceLogin(loginRes);
    }

    public static void onSecondLogin(SdkUserInfo userInfo) {
        ApiServiceRegistry.onSecondLogin(userInfo);
    }

    public static void onLogout() {
        ApiServiceRegistry.onLogout();
    }

    public static void onAddictionResult(SdkUserInfo addictionInfo) {
        ApiServiceRegistry.onAddictionResult(addictionInfo);
    }
}
