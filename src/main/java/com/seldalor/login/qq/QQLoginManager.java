/*
 * Wraps the Tencent QQ SDK login so that a caller receives only the openid or an error message.
 * The constructor reads the app id from the "qq_appid" value and creates the Tencent instance.
 * login stores the callback and starts authorization with this object as the SDK listener. The
 * host Activity must forward its onActivityResult here, and the SDK then calls onComplete, onError
 * or onCancel, each of which relays to the stored callback.
 */
package com.seldalor.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginManager implements IUiListener {

    private Tencent mTencent;
    private IQQLoginCallback mLoginCallback;

    public QQLoginManager(Context context) {
        String appId = XmlUtil.getStringValue(context,"qq_appid");
        mTencent = Tencent.createInstance(appId,context);
    }

    /**
     * Each call replaces the stored callback, so only the most recent caller hears the result.
     */
    public void login(Activity activity,IQQLoginCallback callBack){
        mLoginCallback = callBack;
        /**通过这句代码，SDK实现了QQ的登录，这个方法有三个参数：
         第一个参数是activity，第二个参数SCOPE 是一个String类型的字符串，表示一些权限
         官方文档中说明：应用需要获得哪些API的权限，由“，”分隔。例如：SCOPE = “get_user_info,add_t”；所有权限用“all”
         第三个参数，_listener，是一个回调接口，SDK通过这个接口回调来告知应用授权的结果*/
        mTencent.login(activity, "all", this);
    }

    @Override
    public void onComplete(Object response) {
        HmLogUtils.e("qq登录onSuccess");
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            String openId = jsonObject.getString("openid");
            // The value is discarded, but getString throws when "access_token" is absent, so such
            // a response goes to onError instead of onSuccess.
            jsonObject.getString("access_token");
            mLoginCallback.onSuccess(openId);
        } catch (Exception e) {
            e.printStackTrace();
            mLoginCallback.onError("数据解析异常：" + response.toString());
        }
    }

    @Override
    public void onError(UiError uiError) {
        HmLogUtils.e("qq登录onError :" + uiError.errorMessage);
        mLoginCallback.onError(uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        HmLogUtils.e("qq登录onCancel");
        mLoginCallback.onCancel();
    }

    /**
     * 该方法需要添加到SDK 对应的Activity的onActivityResult中，SDK会通过这个方法将拉起QQ登录界面的返回结果带回
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Passing this routes the SDK's parsed result back into onComplete, onError or onCancel
        // above.
        Tencent.onActivityResultData(requestCode,resultCode,data,this);
    }



    public interface IQQLoginCallback {
        void onSuccess(String openId);
        void onError(String msg);
        void onCancel();
    }
}
