/*
 * Builds a name-keyed table of service objects once, when the class is first initialized. Each
 * listed implementation class is loaded reflectively and cast to IServiceLifecycle. Lookups by
 * name return the stored instance. Every lifecycle, login, logout and addiction event is broadcast
 * to all stored instances. The table is filled only by the static initializer, so the set of
 * services stays fixed afterwards.
 */
package com.seldalor.route;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.route.lifecycle.IServiceLifecycle;

import java.util.HashMap;

/**
 * api服務註冊類
 */
public class ApiServiceRegistry {

    /**
     * Maps each API name to its single shared instance. HashMap keeps no ordering, so broadcasts
     * reach services in an unspecified order, not in the order they are registered below.
     */
    private static final HashMap<String, IServiceLifecycle> API_SERVICE_FETCHERS = new HashMap<>();

    static {
        // A failure here propagates out of the static initializer, so the class fails with
        // ExceptionInInitializerError and later uses raise NoClassDefFoundError. Every listed
        // class must be present and have an accessible no-argument constructor.
        registerService("ad_service", "com.seldalor.module_ad.AdServiceImpl");
        registerService("addiction", "com.seldalor.addiction.AddictionServiceImpl");
        registerService("init", "com.seldalor.launch.InitServiceImpl");
        registerService("login", "com.seldalor.login.LoginServiceImpl");
        registerService("pay", "com.seldalor.pay.PayServiceImpl");
        registerService("statistics", "com.seldalor.statistics.StatisticsServiceImpl");
        registerService("tap_service", "com.seldalor.module_taptap.TapServiceImpl");
        registerService("user_center", "com.seldalor.usercenter.UserCenterServiceImpl");
    }

    /**
     * 註冊api
     * @param apiName api名
     * @param clazz 反射類名
     */
    private static void registerService(String apiName, String clazz) {

        // A duplicate name keeps the first instance and only logs, so a second registration under
        // the same key creates no object.
        if (API_SERVICE_FETCHERS.containsKey(apiName)) {
            HmLogUtils.d("服务已存在："+apiName);
            return;
        }

        HmLogUtils.d("注册服务："+apiName + " clazz："+clazz);

        try {
            // Class.forName also initializes the loaded class, and newInstance then calls its
            // no-argument constructor. A class that does not implement IServiceLifecycle fails the
            // cast with ClassCastException.
            Class<?> curClazz = Class.forName(clazz);
            IServiceLifecycle service = (IServiceLifecycle) curClazz.newInstance();
            API_SERVICE_FETCHERS.put(apiName,service);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unchecked cast. For example, getSystemServiceName("pay") yields the object built from
     * com.seldalor.pay.PayServiceImpl, typed as whatever the caller assigns it to, and an unknown
     * name returns null.
     */
    static <T> T getSystemServiceName(String name) {
        return (T)API_SERVICE_FETCHERS.get(name);
    }


    //各种生命周期，分发给所有已注册的服务
    static void onServiceApplicationAttach(Application application){
        // An exception from one service stops the loop, so services later in iteration order miss
        // the event. The same holds for every broadcast method below.
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServiceApplicationAttach(application);
        }
    }
    static void onServiceApplicationCreate(){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServiceApplicationCreate();
        }
    }
    static void onServiceCreate(Activity activity){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServiceCreate(activity);
        }
    }
    static void onServiceResume(){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServiceResume();
        }
    }
    static void onServicePause(){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServicePause();
        }
    }
    static void onServiceRestart() {
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServiceRestart();
        }
    }
    static void onServiceStart(){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServiceStart();
        }
    }
    static void onServiceStop(){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServiceStop();
        }
    }
    static void onServiceDestroy(){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServiceDestroy();
        }
    }
    static void onServiceActivityResult(int requestCode, int resultCode, Intent data){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServiceActivityResult(requestCode, resultCode, data);
        }
    }
    static void onServiceRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onServiceRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    static void onOnceLogin(SdkLoginResponse loginResponse){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onOnceLogin(loginResponse);
        }
    }
    static void onSecondLogin(SdkUserInfo userInfo){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onSecondLogin(userInfo);
        }
    }
    static void onLogout(){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onLogout();
        }
    }
    static void onAddictionResult(SdkUserInfo userInfo){
        for (IServiceLifecycle item : API_SERVICE_FETCHERS.values()) {
            item.onAddictionResult(userInfo);
        }
    }
}
