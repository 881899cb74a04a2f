/*
 * Serves as the entry point of the VIP SDK. It is a lazily created singleton whose lifecycle
 * callbacks forward to AssembleEnter.share(), with a few extra steps. At application creation it
 * forwards the call and then registers the VIP socket through VipManager. At activity creation it
 * keeps the activity and registers a global action that supplies the SDK version and fixed ids.
 * Most overrides call the superclass first and then AssembleEnter, but onApplicationCreate,
 * onCreate and onResume skip the superclass call.
 */
package com.seldalor.vip_unit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.base.AbsSdkGlobalAction;
import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.vip_unit.http.VipHttpHelper;

import org.json.JSONObject;

public class VipSdkImpl extends AbsBaseLifeCycle {

    private static final String VIP_SDK_VERSION = "1.0.0";

    private static volatile VipSdkImpl sInstance = null;

    private Activity mActivity;

    private VipSdkImpl() {
    }

    /**
     * Being synchronized on the class makes the null check and the creation one step, so
     * concurrent first calls get the same instance.
     */
    public static synchronized VipSdkImpl getInstance() {
        if (sInstance == null) {
            sInstance = new VipSdkImpl();
        }
        return sInstance;
    }

    @Override
    public void onApplicationCreate(Application app) {
        AssembleEnter.share().onApplicationCreate(app);
        // VipManager uses the context saved in its own onApplicationCreate, so this call depends
        // on that having already happened.
        VipManager.getInstance().registerAssemble(VipHttpHelper.Url.VIP_WEB_SOCKET_ADDR);
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        AssembleEnter.share().onCreate(mActivity);
        // A new action is registered on each activity creation. It answers with fixed values:
        // version 1.0.0, an empty virtual code and the ad id dalan_default, and its logout does
        // nothing.
        BaseSdkInfo.getInstance().registerAssemble(new AbsSdkGlobalAction() {
            @Override
            public void logout(String s) {

            }

            @Override
            public String getSdkVersion() {
                return VIP_SDK_VERSION;
            }

            @Override
            public String getVirtualCode() {
                return "";
            }

            @Override
            public String getAdId() {
                return "dalan_default";
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        AssembleEnter.share().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        AssembleEnter.share().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        AssembleEnter.share().onDestroy(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        AssembleEnter.share().onStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        AssembleEnter.share().onStart(activity);
    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        super.onLoginRep(sdkUserInfo);
        AssembleEnter.share().onLoginRep(sdkUserInfo);
    }

    @Override
    public void uploadUserData(JSONObject obj) {
        super.uploadUserData(obj);
        AssembleEnter.share().uploadUserData(obj);
    }

    @Override
    public void onLogout() {
        super.onLogout();
        AssembleEnter.share().onLogout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AssembleEnter.share().onActivityResult(requestCode, resultCode, data);
    }

    public void openVip() {
        // Passes show=true, which VipManager forwards to VipDialog.actionStart together with the
        // current VIP URL.
        VipManager.getInstance().openVip(true);
    }
}
