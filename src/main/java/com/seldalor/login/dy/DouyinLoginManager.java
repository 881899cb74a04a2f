/*
 * Starts a Douyin authorization from a host activity and turns its asynchronous answer into
 * callback calls. The constructor initializes the Douyin open SDK with an app id read from XML
 * config. login registers a local broadcast receiver and then asks the SDK to authorize. The
 * answer arrives later as a local broadcast carrying a state, message and code under keys shared
 * with IDYAPIEventHandler, which the receiver maps to onSuccess or onFailure. onDestroy
 * unregisters that receiver.
 */
package com.seldalor.login.dy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;

public class DouyinLoginManager {

    /**
     * Serves as the context for the SDK, the XML config lookups and the broadcast manager.
     */
    private Activity mActivity;

    /**
     * 抖音登录回调广播接收者
     */
    private DYLoginReceiver mDyLoginReceiver;

    public DouyinLoginManager(Activity activity) {
        this.mActivity = activity;
        String dyAppId = XmlUtil.getStringValue(activity, "dy_appId");
        // The factory is initialized here so that the create call in login has a config to use.
        DouYinOpenApiFactory.init(new DouYinOpenConfig(dyAppId));
    }

    /**
     * 执行抖音登录
     *
     * @param callback 抖音登录回调
     */
    public boolean login(final IDYLoginCallback callback) {
        // The receiver, and the callback it holds, are created only on the first login call; later
        // calls reuse both.
        if (mDyLoginReceiver == null) {
            mDyLoginReceiver = new DYLoginReceiver(callback);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(IDYAPIEventHandler.DY_LOGIN_ACTION);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mDyLoginReceiver, intentFilter);
        }

        // authorize's return value goes back to the caller; the login outcome itself comes through
        // the broadcast.
        final DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(mActivity);
        Authorization.Request request = new Authorization.Request();

        // douyin_is_test 为1时按体验版申请权限，其它值按正式版处理
        if (TextUtils.equals(XmlUtil.getStringValue(mActivity, "douyin_is_test"), "1")) {
            // douyin_is_test为1时，需要申请白名单权限
            request.scope = "user_info,trial.whitelist"; // dou音用户授权
        } else {
            request.scope = "user_info"; // dou音用户授权
        }

        // 授权完成result时拉起应用的页面
        request.callerLocalEntry = "com.seldalor.game.douyinapi.DouyinEntryActivity";
        return douYinOpenApi.authorize(request);
    }

    /**
     * 注销抖音登录相关数据
     */
    public void onDestroy(Activity activity) {
        // LocalBroadcastManager keeps one instance per application, so an activity other than the
        // constructor's still reaches the same registration.
        if (mDyLoginReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mDyLoginReceiver);
        }
    }

    /**
     * 抖音登录结果处理
     */
    private final static class DYLoginReceiver extends BroadcastReceiver {

        private IDYLoginCallback mCallBack;

        DYLoginReceiver(IDYLoginCallback callback) {
            this.mCallBack = callback;
            HmLogUtils.d(" new instance DYLoginReceiver");
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing state defaults to -1, which differs from DY_LOGIN_SUCCESS, so such a
            // broadcast is reported as a failure.
            int loginState = intent.getIntExtra(IDYAPIEventHandler.DY_LOGIN_STATE, -1);
            String message = intent.getStringExtra(IDYAPIEventHandler.DY_LOGIN_MESSAGE);
            String code = intent.getStringExtra(IDYAPIEventHandler.DY_LOGIN_CODE);
            HmLogUtils.e("抖音：loginState==>" + loginState + "  message==>" + message);
            if (loginState != IDYAPIEventHandler.DY_LOGIN_SUCCESS) {
                mCallBack.onFailure(message);
            } else {
                mCallBack.onSuccess(code);
            }
        }
    }

    /**
     * Exactly one of the two methods runs for each broadcast the receiver gets.
     */
    public
    /**
     * 抖音登录结果回调
     */
    interface IDYLoginCallback {
        /**
         * 抖音登录成功回调
         *
         * @param code 抖音code
         */
        void onSuccess(String code);

        /**
         * 抖音登录失败回调
         *
         * @param message 抖音登录错误信息描述
         */
        void onFailure(String message);
    }

}
