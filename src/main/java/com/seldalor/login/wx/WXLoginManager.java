/*
 * Starts a WeChat authorization and hands its outcome to a caller's callback. login checks that
 * WeChat is installed, registers one local-broadcast receiver for WX_LOGIN_ACTION (or points the
 * existing one at the new callback), then sends a SendAuth request. The result arrives later
 * through IWXAPIEventHandler's broadcast. bindWeixin chains login with a server call that binds
 * the returned code to the current user. onDestroy unregisters the receiver.
 */
package com.seldalor.login.wx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.login.api.LoginService;
import com.seldalor.login.model.DLBaseLoginModel;
import com.seldalor.login.model.DLLoginModel;
import com.seldalor.route.Api;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXLoginManager {

    private WXLoginReceiver wxLoginReceiver;
    private IWXAPI iwxapi;

    /**
     * Kept so bindWeixin can send the same app id along with the auth code.
     */
    private String wxAppId;

    public WXLoginManager(Context context){
        wxAppId = XmlUtil.getStringValue(context, "wx_appid");
        iwxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
    }

    public void login(Activity activity, IWXLoginCallback callBack){
        // 检查是否安装了微信
        if(!iwxapi.isWXAppInstalled()){
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // A manager registers at most one receiver. A second login only swaps the callback, so a
        // result still pending from an earlier login reaches the newest callback.
        if(wxLoginReceiver == null){
            wxLoginReceiver = new WXLoginReceiver(callBack);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(IWXAPIEventHandler.WX_LOGIN_ACTION);
            LocalBroadcastManager.getInstance(activity).registerReceiver(wxLoginReceiver, intentFilter);
        } else {
            wxLoginReceiver.mCallBack = callBack;
        }

        final SendAuth.Req req = new SendAuth.Req();
        // Requests user-info authorization; the response code is what bindWeixin later sends to
        // the server.
        req.scope = "snsapi_userinfo";
        //用于唯一标识此次登录的字符串，登录流程中会透传。
        req.state = "wechat_sdk_微信登录";
        iwxapi.sendReq(req);
    }

    public void bindWeixin(Activity activity, CommonCallback<String> callback){
        LoginService loginService = (LoginService) Api.getSystemServiceName("login");
        // The user id is read once, before login starts, so the bind uses the user logged in at
        // call time.
        String userId = loginService.getUserInfo().getUnion_user_id();
        login(activity, new IWXLoginCallback(){

            @Override
            public void onSuccess(String token) {
                DLLoginModel loginModel = new DLLoginModel();
                loginModel.bindWxUser(userId, token, wxAppId, new DLBaseLoginModel.OnBaseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(String errorResult, int errorCode, String errorMsg) {
                        // Server failures are reduced to errorMsg; the error payload and code are
                        // dropped.
                        callback.onFailure(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    public void onDestroy(Activity activity){
        // Unregisters only if some login call got past the install check and created the receiver.
        if(wxLoginReceiver != null){
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(wxLoginReceiver);
        }
    }

    private static final class WXLoginReceiver extends BroadcastReceiver{

        private IWXLoginCallback mCallBack;

        WXLoginReceiver(IWXLoginCallback callBack){
            mCallBack = callBack;
            HmLogUtils.d(" new instance WXLoginReceiver");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra defaults to -1, which is not WX_LOGIN_SUCCESS and so counts as
            // failure.
            int loginState = intent.getIntExtra(IWXAPIEventHandler.WX_LOGIN_STATE, -1);
            String message = intent.getStringExtra(IWXAPIEventHandler.WX_LOGIN_MESSAGE);
            String code = intent.getStringExtra(IWXAPIEventHandler.WX_LOGIN_CODE);
            HmLogUtils.e("微信登录：loginState==>" + loginState + "  message==>" + message);
            if(loginState != IWXAPIEventHandler.WX_LOGIN_SUCCESS){
                mCallBack.onFailure(message);
            }else {
                mCallBack.onSuccess(code);
            }
        }
    }

    /**
     * onSuccess receives the authorization code, and onFailure receives the text set by
     * IWXAPIEventHandler.
     */
    public interface IWXLoginCallback {

        void onSuccess(String code);

        void onFailure(String message);
    }
}
