/*
 * Receives the WeChat SDK's answer to an auth request inside a host Activity and passes it on as a
 * local broadcast. The host must call onCreate first: it builds the SDK handle from the "wx_appid"
 * resource and feeds it the launch intent. onNewIntent reuses that handle, so calling it before
 * onCreate would dereference a null iwxapi. onResp maps the SDK error code to a state and message,
 * finishes the activity, and broadcasts WX_LOGIN_ACTION with the state, message and code extras,
 * which WXLoginManager's receiver reads.
 */
package com.seldalor.login.wx;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class IWXAPIEventHandler implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

    private Activity mActivity;
    private IWXAPI iwxapi;


    /**
     * Receivers treat any state other than WX_LOGIN_SUCCESS as failure, so this value matters only
     * in differing from 1.
     */
    private static final int WX_LOGIN_FAIL = -1;
    static final int WX_LOGIN_SUCCESS = 1;
    /**
     * Package-private so WXLoginManager can use the same action and extra keys when registering
     * and reading the broadcast.
     */
    static final String WX_LOGIN_ACTION = "wx_login_action";
    static final String WX_LOGIN_STATE = "wx_login_state";
    static final String WX_LOGIN_MESSAGE = "wx_login_message";
    static final String WX_LOGIN_CODE = "wx_login_code";

    public IWXAPIEventHandler(Activity activity){
        mActivity = activity;
    }

    public void onCreate(){
        HmLogUtils.d("IWXAPIEventHandler onCreate ");
        String wxAppId = XmlUtil.getStringValue(mActivity, "wx_appid");
        iwxapi = WXAPIFactory.createWXAPI(mActivity, wxAppId, true);
        iwxapi.handleIntent(mActivity.getIntent(), this);
    }
    public void onNewIntent(Intent intent){
        HmLogUtils.d("IWXAPIEventHandler onNewIntent ");
        iwxapi.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int loginState;
        String Message = null;
        String code = null;

        switch (baseResp.errCode) {
            // Only this branch sets code; the cast assumes the response belongs to a SendAuth
            // request.
            case BaseResp.ErrCode.ERR_OK:
                loginState = WX_LOGIN_SUCCESS;
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                Message = "登录成功";
                code = resp.code;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                loginState = WX_LOGIN_FAIL;
                Message = "用户取消登录";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                loginState = WX_LOGIN_FAIL;
                Message = "用户拒绝授权";
                break;
            // Any other code is logged, and the message falls back to fixed text when errStr is
            // null or empty.
            default:
                loginState = WX_LOGIN_FAIL;
                HmLogUtils.e("微信登陆失败：" + baseResp.errCode);
                Message = "登录失败：" + (TextUtils.isEmpty(baseResp.errStr) ? "登录失败" : baseResp.errStr);
                break;
        }

        HmLogUtils.d("IWXAPIEventHandler onResp " + Message);
        // The activity is finished before the broadcast is sent, so the handler never stays on
        // screen after a response.
        mActivity.finish();
        sendResult(loginState, Message, code);
    }

    /**
     * code is null on every failure path, and receivers read it only when loginState is
     * WX_LOGIN_SUCCESS.
     */
    private void sendResult(int loginState, String Message, String code) {
        Intent intent = new Intent();
        intent.setAction(WX_LOGIN_ACTION);
        intent.putExtra(WX_LOGIN_STATE, loginState);
        intent.putExtra(WX_LOGIN_MESSAGE, Message);
        intent.putExtra(WX_LOGIN_CODE, code);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

}
