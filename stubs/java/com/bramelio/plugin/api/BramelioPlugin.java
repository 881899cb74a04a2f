// Stand-in for the bramelio payment plug-in entry class (com.bramelio.plugin.api.BramelioPlugin), not served by Maven Central.
// Only the members the SDK calls. There is no payment app behind it: pay(...) answers "02" (user cancelled), never "00" (paid).
package com.bramelio.plugin.api;

import android.app.Activity;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

public class BramelioPlugin {

    private static final BramelioPlugin sInstance = new BramelioPlugin();

    private Activity mActivity;
    private Object mLoading;
    private ReceivePayResult mReceiver;
    private int mMiniProgramEnv;

    public static BramelioPlugin getInstance() {
        return sInstance;
    }

    public BramelioPlugin init(Activity activity) {
        mActivity = activity;
        return this;
    }

    public Object getDefaultLoading() {
        return "default_loading";
    }

    public BramelioPlugin setCustomLoading(Object loading) {
        mLoading = loading;
        return this;
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
        return this;
    }

    public BramelioPlugin setMiniProgramEnv(int env) {
        mMiniProgramEnv = env;
        return this;
    }

    public void pay(String requestMessage) {
        if (mActivity == null || mReceiver == null) {
            throw new IllegalStateException("BramelioPlugin not initialised");
        }
        mReceiver.onBramelioTransResult(new ResponseParams("02", "", "用户取消"));
    }

    public void onActivityDestroy() {
        mActivity = null;
        mReceiver = null;
    }
}
