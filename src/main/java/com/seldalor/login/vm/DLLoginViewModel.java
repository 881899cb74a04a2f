/*
 * Backs the main login screen: tourist, account, third-party, WeChat and operator login. Each
 * method shows loading, calls DLLoginModel, and closes loading in both callbacks. Every success
 * except tourist login posts the server JSON to loginObserver, so one observer serves all of those
 * flows. Tourist login delivers a SdkLoginUserInfo on its own observer, and every failure only
 * toasts the message.
 */
package com.seldalor.login.vm;

import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.login.contract.DLLoginContract;
import com.seldalor.login.model.DLBaseLoginModel;
import com.seldalor.login.model.DLLoginModel;
import com.seldalor.support.observer.MutableLiveData;

import org.json.JSONObject;

/*****
 * 登录VM
 */
public class DLLoginViewModel extends DLBaseLoginViewModel<DLLoginModel> implements DLLoginContract {
    public MutableLiveData<JSONObject> loginObserver = new MutableLiveData<>();
    /**
     * Kept apart from loginObserver because tourist login yields a user info object rather than
     * raw JSON.
     */
    public MutableLiveData<SdkLoginUserInfo> touristLoginObserver = new MutableLiveData<>();

    @Override
    public void touristLogin() {
        showLoadingObserver.setValue(null);
        // On success the user info from the model goes straight to touristLoginObserver, and no
        // field of it is read here.
        mModel.touristLogin(new DLBaseLoginModel.OnBaseCallback<SdkLoginUserInfo>() {
            @Override
            public void onSuccess(SdkLoginUserInfo s) {
                closeLoadingObserver.setValue(null);
                touristLoginObserver.setValue(s);
            }

            @Override
            public void onFail(SdkLoginUserInfo s, int code, String msg) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(msg);
            }
        });
    }

    @Override
    public void login(SdkLoginUserInfo loginUserInfo) {
        showLoadingObserver.setValue(null);
        // The SdkLoginUserInfo is passed whole, with no local checks before the request.
        mModel.login(loginUserInfo, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                closeLoadingObserver.setValue(null);
                loginObserver.setValue(o);
            }

            @Override
            public void onFail(JSONObject o, int code, String msg) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(msg);
            }
        });
    }

    @Override
    public void thirdLogin(String authCode, String openId, int loginType) {
        // Delegates with an empty unionAppIds string.
        this.thirdLogin(authCode, openId, loginType, "");
    }

    @Override
    public void thirdLogin(String authCode, String openId, int loginType, String unionAppIds) {
        showLoadingObserver.setValue(null);

        mModel.thirdLogin(authCode, openId, loginType, unionAppIds, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                closeLoadingObserver.setValue(null);
                loginObserver.setValue(o);
            }

            @Override
            public void onFail(JSONObject o, int code, String msg) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(msg);
            }
        });

    }

    /**
     * 抖音等三方登录
     * @param onlyThirdLogin 页面只有三方登录（抖音转端分包），失败时只提示，留在当前页面
     */
    public void thirdLogin(String authCode, String openId, int loginType, String unionAppIds, boolean onlyThirdLogin) {
        // onlyThirdLogin is used only in this log line; after it the call behaves exactly as the
        // four-argument overload, so a failure toasts and nothing else changes here.
        HmLogUtils.d("thirdLogin loginType=" + loginType + " onlyThirdLogin=" + onlyThirdLogin);
        this.thirdLogin(authCode, openId, loginType, unionAppIds);
    }

    public void wechatLogin(String code,String state,int loginType){
        showLoadingObserver.setValue(null);
        // Only the code and loginType reach the model; state is not forwarded.
        mModel.singleThirdLogin(code, loginType,  new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                closeLoadingObserver.setValue(null);
                loginObserver.setValue(o);
            }

            @Override
            public void onFail(JSONObject o, int code, String msg) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(msg);
            }
        });
    }

    @Override
    public void operatorsLogin(String token, String accessCode, int opType) {
        showLoadingObserver.setValue(null);
        // The token, access code and operator type go to the model as given, with none of the
        // local validation that the phone flows do.
        mModel.operatorsLogin(token,accessCode,opType,new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                closeLoadingObserver.setValue(null);
                loginObserver.setValue(o);
            }

            @Override
            public void onFail(JSONObject o, int code, String msg) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(msg);
            }
        });
    }


}
