// Stand-in for the bramelio payment plug-in entry class (com.bramelio.plugin.api.BramelioPlugin), not served by Maven Central.
// Only the members the SDK calls. There is no payment app behind it: pay(...) answers "02" (user cancelled), never "00" (paid),
// unless a test's own call sets another answer through setRespCodeForTest.
package com.bramelio.plugin.api;

import android.app.Activity;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

public class BramelioPlugin {

    private static final BramelioPlugin sInstance = new BramelioPlugin();
    private static volatile String sRespCode = "02";
    private static volatile String sErrorCode = "";

    /** Test hook: the respCode / errorCode the next pay(...) calls answer with. */
    public static void setRespCodeForTest(String respCode, String errorCode) {
        sRespCode = respCode;
        sErrorCode = errorCode;
    }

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
        mReceiver.onBramelioTransResult(new ResponseParams(sRespCode, sErrorCode, "02".equals(sRespCode) ? "用户取消" : ""));
    }

    public void onActivityDestroy() {
        mActivity = null;
        mReceiver = null;
    }
}
