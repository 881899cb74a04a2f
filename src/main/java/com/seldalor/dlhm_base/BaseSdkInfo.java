/*
 * Keeps the logged-in user, current role, main activity and app id in a process-wide singleton,
 * updated by the lifecycle calls AssembleEnter forwards to it. onApplicationCreate reads the app
 * id, and onLoginRep stamps it onto the login info and stores it. uploadUserData replaces the
 * role, and onLogout clears both user and role. Other SDK code reads these through the getters,
 * while version and virtual code come from the registered ISdkGlobalAction when one is present.
 */
package com.seldalor.dlhm_base;

import android.app.Activity;
import android.app.Application;

import com.seldalor.base_api.base.IBaseProvider;
import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.device.IDeviceNeed;
import com.seldalor.base_api.device.IDeviceProvider;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.interfaces.ISdkInterface;

import org.json.JSONObject;

//sdk请求认证数据基本信息
public class BaseSdkInfo extends AbsBaseLifeCycle implements ISdkInterface, IBaseProvider, IDeviceNeed {

    private static final String UNION_APP_ID = "DL_APPID";
    private static final String UNION_APP_SIGN = "DL_APP_SIGN";

    private static class BaseSdkInfoHolder {
        private static volatile BaseSdkInfo INSTANCE = new BaseSdkInfo();
    }

    public static BaseSdkInfo getInstance() {
        return BaseSdkInfoHolder.INSTANCE;
    }

    private SdkUserInfo mSdkUserInfo;
    private SdkRoleInfo mSdkRoleInfo;
    private Activity mMainActivity;
    private String mAppId;
    private String mAppkey;
    private ISdkGlobalAction mSdkGlobalAction;

    /**
     * The append methods store their argument and return the singleton so calls can be chained.
     */
    @Override
    public ISdkInterface appendUserInfo(SdkUserInfo sdkUserInfo) {
        mSdkUserInfo = sdkUserInfo;
        return BaseSdkInfoHolder.INSTANCE;
    }

    @Override
    public ISdkInterface appendRoleInfo(SdkRoleInfo sdkRoleInfo) {
        mSdkRoleInfo = sdkRoleInfo;
        return BaseSdkInfoHolder.INSTANCE;
    }

    @Override
    public ISdkInterface registerAssemble(ISdkGlobalAction action) {
        mSdkGlobalAction = action;
        return BaseSdkInfoHolder.INSTANCE;
    }

    /**
     * True from onLoginRep until onLogout.
     */
    @Override
    public boolean isLogin() {
        return mSdkUserInfo != null;
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        // Must run before onLoginRep, otherwise the login info is stamped with a null app id.
        mAppId = XmlUtil.getXmlTagWithKey(application, UNION_APP_ID);
    }

    @Override
    public void onCreate(Activity activity) {
        mMainActivity = activity;
        IDeviceProvider deviceService = AssembleEnter.share().getSystemServiceName("device_assemble");
        deviceService.registerDeviceProvider(this);
    }

    @Override
    public void uploadUserData(JSONObject jsonObject) {
        super.uploadUserData(jsonObject);
        // Every upload rebuilds the role from the JSON, replacing the previous one; appendRoleInfo
        // then assigns the same object again.
        mSdkRoleInfo = SdkRoleInfo.build(jsonObject);
        appendRoleInfo(mSdkRoleInfo);
    }

    @Override
    public void onLogout() {
        mSdkRoleInfo = null;
        mSdkUserInfo = null;
    }

    /**
     * loginInfo must be non-null; it is modified in place before being stored.
     */
    @Override
    public void onLoginRep(SdkUserInfo loginInfo) {
        loginInfo.setUnion_app_id(mAppId);
        appendUserInfo(loginInfo);
    }

    public SdkRoleInfo getSdkRoleInfo() {
        return mSdkRoleInfo;
    }

    public SdkUserInfo getSdkUserInfo() {
        return mSdkUserInfo;
    }

    /**
     * Returns the activity from the most recent onCreate, or null before it.
     */
    public Activity getContext() {
        return mMainActivity;
    }

    @Override
    public ISdkGlobalAction getGlobalAction() {
        return this.mSdkGlobalAction;
    }

    /**
     * Both version and virtual code return an empty string rather than null when no global action
     * is registered.
     */
    @Override
    public String getSdkVersion() {
        return mSdkGlobalAction != null ? mSdkGlobalAction.getSdkVersion(): "";
    }

    @Override
    public String getVirtualCode() {
        return mSdkGlobalAction != null ? mSdkGlobalAction.getVirtualCode(): "";
    }
    public String getAppId() {
        return mAppId;
    }
}
