/*
 * Receives the Douyin SDK's reply inside the entry activity and sends it on as a local broadcast
 * to DouyinLoginManager's receiver. The owning activity must call onCreate first, which builds the
 * API and hands it the launch intent, then onNewIntent for later intents. The SDK routes both into
 * onResp or onErrorIntent. onResp reduces the response to a state, message and auth code, finishes
 * the activity and broadcasts them through sendResult.
 */
package com.seldalor.login.dy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.seldalor.common_utils.HmLogUtils;

/**
 * 处理抖音授权登录的回调，并通过本地广播发出登录结果
 */

public class IDYAPIEventHandler implements IApiEventHandler {


    /**
     * The entry activity: it supplies the intent to parse and the broadcast context, and it is
     * finished after each response.
     */
    private Activity mActivity;
    /**
     * Null until onCreate, which onNewIntent relies on.
     */
    private DouYinOpenApi mDyApi;
    /**
     * 登录成功
     */
    static final int DY_LOGIN_SUCCESS = 1;
    /**
     * 登录失败
     */
    private static final int DY_LOGIN_FAIL = -1;
    /**
     * 登录结果广播Action
     */
    static final String DY_LOGIN_ACTION = "dy_login_action";
    /**
     * 登录结果状态参数名称
     */
    static final String DY_LOGIN_STATE = "dy_login_state";
    /**
     * 登录结果描述参数名称
     */
    static final String DY_LOGIN_MESSAGE = "dy_login_message";
    /**
     * 登录结果 code 参数名
     */
    static final String DY_LOGIN_CODE = "dy_login_code";

    public IDYAPIEventHandler(Activity activity) {
        this.mActivity = activity;
    }

    public void onCreate() {
        HmLogUtils.d("IDYAPIEventHandler onCreate ");
        mDyApi = DouYinOpenApiFactory.create(mActivity);
        mDyApi.handleIntent(mActivity.getIntent(), this);
    }

    public void onNewIntent(Intent intent) {
        HmLogUtils.d("IDYAPIEventHandler onNewIntent ");
        mDyApi.handleIntent(intent, this);
    }

    /**
     * 这里用不到
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 抖音 Sdk调用返回
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // These defaults stand for any response type other than authorization: a failed state, an
        // empty message and a null code.
        int state = DY_LOGIN_FAIL;
        String message = "";
        String code = null;
        switch (baseResp.getType()) {
            case 2: // 授权登录
                Authorization.Response authResp = (Authorization.Response) baseResp;
                // On success only authCode is forwarded. On failure with a non-empty errorMsg, for
                // example errorCode 10 and errorMsg "x", the message becomes "登录失败：10 x".
                if (baseResp.isSuccess()) {
                    state = DY_LOGIN_SUCCESS;
                    code = ((Authorization.Response) baseResp).authCode;
                    message = "登录成功";
                } else {
                    message = "登录失败：" + (TextUtils.isEmpty(baseResp.errorMsg) ?
                            "登录失败" : baseResp.errorCode + " " + baseResp.errorMsg);
                }
                HmLogUtils.d("IDYAPIEventHandler onResp " + authResp.authCode + " " + authResp.errorMsg + " message");
                break;
            default:
                break;
        }
        // The activity is finished before sending, and sendResult still uses it as a context for
        // the broadcast manager.
        mActivity.finish();
        sendResult(state, message, code);
    }

    /**
     * 跳转出错了
     */
    @Override
    public void onErrorIntent(Intent intent) {
        // No broadcast is sent here, so the manager's callback does not run for a bad intent.
        Toast.makeText(mActivity, "intent出错啦", Toast.LENGTH_LONG).show();
        mActivity.finish();
    }

    /**
     * 发送登录结果广播
     *
     * @param state   登录状态
     * @param message 提示信息，登录成功可以不管
     * @param code    抖音 code
     */
    private void sendResult(int state, String message, String code) {
        Intent intent = new Intent();
        intent.setAction(DY_LOGIN_ACTION);
        intent.putExtra(DY_LOGIN_STATE, state);
        intent.putExtra(DY_LOGIN_MESSAGE, message);
        intent.putExtra(DY_LOGIN_CODE, code);
        // The local broadcast stays within this app and goes only to receivers registered for
        // DY_LOGIN_ACTION.
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }


}
