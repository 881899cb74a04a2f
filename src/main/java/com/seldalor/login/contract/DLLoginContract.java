/*
 * Contract for the main login screen: Model lists the network calls for account, WeChat binding,
 * third-party, operator and tourist login, each reporting through an OnBaseCallback, while the
 * outer methods are the view-model entry points.
 */
package com.seldalor.login.contract;

import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.login.model.DLBaseLoginModel;

import org.json.JSONObject;

public interface DLLoginContract {
    /**
     * Callback types differ: login, thirdLogin and operatorsLogin return raw JSON, bindWxUser a
     * String, checkBindTel a Boolean, and touristLogin a ready SdkLoginUserInfo.
     */
    interface Model  extends DLBaseContract.Model {
        // 登录
        void login(SdkLoginUserInfo userInfo, DLBaseLoginModel.OnBaseCallback<JSONObject> onCallback);

        // 绑定微信账号
        void bindWxUser(String account, String channel, String gid, DLBaseLoginModel.OnBaseCallback<String> onCallback);

        // 检查微信账号有无绑定手机号
        void checkBindTel(String account, DLBaseLoginModel.OnBaseCallback<Boolean> onCallback);

        // 基础三方登录
        void thirdLogin(String openId, String accessToken, int loginType, String gid, DLBaseLoginModel.OnBaseCallback<JSONObject> onCallback);

        // 三方运营商登录
        void operatorsLogin(String token, String channel, int operatorsType, DLBaseLoginModel.OnBaseCallback<JSONObject> onCallback);

        /**
         * 游客登录
         * @param onCallback
         */
        void touristLogin(DLBaseLoginModel.OnBaseCallback<SdkLoginUserInfo> onCallback);
    }

    // 以下由 ViewModel 实现
    void touristLogin();

    void login(SdkLoginUserInfo userInfo);

    void thirdLogin(String authCode, String openId, int loginType);

    void thirdLogin(String authCode, String openId, int loginType, String unionAppIds);

    void operatorsLogin(String token, String accessCode, int opType);
}
