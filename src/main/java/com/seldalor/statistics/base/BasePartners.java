package com.seldalor.statistics.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.statistics.hook.HookApplication;
import com.seldalor.statistics.hook.HookInstrumentation;

public abstract class BasePartners implements IStatisticsPartners {

    protected Application mApplication;
    protected Activity mActivity;

    public void onApplicationCreate(Application application) {

    }

    @Override
    public final void onApplicationAttach(Application application) {
        this.mApplication = application;
    }

    @Override
    public final void onApplicationCreate() {
        HookInstrumentation instrumentation = new HookInstrumentation();
        try {
            HookApplication hookApplication = (HookApplication) instrumentation.newApplication(getClass().getClassLoader(),
                    "com.seldalor.statistics.hook.HookApplication", mApplication);
            hookApplication.setStatisticsApplication(new IStatisticsApplication() {
                @Override
                public void onCreate() {
                    onApplicationCreate(mApplication);
                }
            });
            instrumentation.callApplicationOnCreate(hookApplication);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void active() {

    }

    @Override
    public void register(String userID) {

    }

    @Override
    public void login(String userID, SdkUserInfo unionUserInfo) {

    }

    /**
     * 统一不同 用户角色上报方式
     */
    @Override
    public final void uploadUserData(SdkRoleInfo sdkRoleInfo) {
        // 1: enter server, 2: create role, 3: level up
        switch (sdkRoleInfo.getAction()) {
            case 1:
                enterServer(sdkRoleInfo);
                break;
            case 2:
                createRole(sdkRoleInfo);
                break;
            case 3:
                upgrade(sdkRoleInfo);
                break;
        }
    }

    @Override
    public void createRole(SdkRoleInfo sdkRoleInfo) {

    }

    @Override
    public void upgrade(SdkRoleInfo sdkRoleInfo) {

    }

    @Override
    public void enterServer(SdkRoleInfo sdkRoleInfo) {

    }

    @Override
    public void payComplete(SdkPayInfo payInfo) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onCreate(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 实名认证回调
     */
    @Override
    public void onRealName(boolean isLogin) {

    }

    /**
     * 统一 支付方式
     */
    protected String transferPayType(SdkPayInfo payInfo) {
        String payType;
        switch (payInfo.getPay_type()) {
            case 1001:
                payType = "weixin";
                break;
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                payType = "zhifubao";
                break;
            default:
                payType = "zhifubao";
                break;
        }
        return payType;
    }
}
