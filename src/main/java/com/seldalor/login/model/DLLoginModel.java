/*
 * Sends each kind of login request: tourist sign-up, account login, third-party login, one-click
 * login, the bind-phone check and WeChat binding. Most methods post through BaseLoginCallback and
 * pass the parsed JSON straight on. touristLogin instead builds a SdkLoginUserInfo from the reply.
 * checkBindTel and bindWxUser use a raw BHttpCallback and check ret == 1 themselves. A request
 * that carries the first-launch flag reads it through isFirstIn, which needs the init service and
 * its main activity to be ready.
 */
package com.seldalor.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common.UrlConstants;
import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common.utils.PreferenceUtil;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.contract.DLLoginContract;
import com.seldalor.route.Api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DLLoginModel extends DLBaseLoginModel implements DLLoginContract.Model {

    @Override
    public void touristLogin(final OnBaseCallback<SdkLoginUserInfo> callback) {

        Map<String, Object> params = new HashMap<>();
        // The only field sent is the current time in milliseconds.
        params.put("time", System.currentTimeMillis());
        BHttpUtil.post("https://member.sdk-platform.example/v2/api/register/register/registerByTourist", params, new BaseLoginCallback() {

            @Override
            protected void onSuccess(JSONObject contentJson) {

                // The new account's shown name and password come from the reply. isAuto is set to
                // FALSE, so passing this object to login() picks the manual endpoint. The token
                // starts empty.
                String account = contentJson.optString("user_show_name");
                String password = contentJson.optString("password");
                SdkLoginUserInfo userInfo = new SdkLoginUserInfo();
                userInfo.setUserAccount(account);
                userInfo.setPassword(password);
                userInfo.setIsFirstIn(isFirstIn());
                userInfo.setIsAuto(SdkLoginUserInfo.FALSE);
                userInfo.setPageTag(SdkLoginUserInfo.IS_FROM_PAGE_REGISTER);
                userInfo.setToken("");
                callback.onSuccess(userInfo);
            }

            @Override
            protected void onFaill(int ret, String msg, JSONObject jsonObject) {

                // The failure bean is null, because no user info has been built yet.
                callback.onFail(null, ret, msg);
            }
        });
    }

    @Override
    public void login(final SdkLoginUserInfo userInfo, final OnBaseCallback<JSONObject> callback) {

        Map<String, Object> params = new HashMap<>();
        // The password is sent exactly as it is held in userInfo; this method does not hash it.
        params.put("password", userInfo.getPassword());
        params.put("user_name", userInfo.getUserAccount());
        params.put("scope", "1");
        params.put("is_first_in", isFirstIn());
        params.put("is_auto", userInfo.getIsAuto());
        params.put("page_tag", userInfo.getPageTag());
        params.put("auto_login_token", userInfo.getAutoToken());

        // getIsAuto() must not be null. Only SdkLoginUserInfo.TRUE selects the auto-authorize
        // endpoint; FALSE or any other value selects the manual one.
        boolean isAutoLogin = userInfo.getIsAuto().equals(SdkLoginUserInfo.TRUE);
        String url;
        if (isAutoLogin) {
            url = "https://member.sdk-platform.example/v2/oauth/clientAutoAuthorize";
        } else {
            url = "https://member.sdk-platform.example/v2/oauth/clientManualAuthorize";
        }

        BHttpUtil.post(url, params, new BaseLoginCallback() {

            @Override
            protected void onSuccess(JSONObject contentJson) {
                callback.onSuccess(contentJson);
            }

            @Override
            protected void onFaill(int ret, String msg, JSONObject jsonObject) {

                callback.onFail(jsonObject, ret, msg);
            }
        });
    }

    @Override
    public void thirdLogin(String code, String third_open_id, int flag, String union_game_id, final OnBaseCallback<JSONObject> callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("third_open_id", third_open_id);

        // The login type becomes the server's flag string, for example 4 gives "24". An unknown
        // type such as 5 is still sent, as an empty flag.
        map.put("flag", loginType2Flag(flag));
        // TextUtils.isEmpty is true for both null and "", so the key is left out in either case
        // rather than sent empty.
        if (!TextUtils.isEmpty(union_game_id)) {
            map.put("union_game_id", union_game_id);
        }

        BHttpUtil.post("https://member.sdk-platform.example/v2/oauth/thirdOpenAuthorize", map, new DLBaseLoginModel.BaseLoginCallback() {

            @Override
            protected void onSuccess(JSONObject contentJson) {

                callback.onSuccess(contentJson);
            }

            @Override
            protected void onFaill(int ret, String msg, JSONObject jsonObject) {

                callback.onFail(jsonObject, ret, msg);
            }
        });
    }

    // Maps the login type to the server's flag value; unknown types give an empty flag
    private String loginType2Flag(int flag) {
        String result = "";
        if (4 == flag) {
            result = "24";
        } else if (3 == flag) {
            result = "25";
        } else if (6 == flag) {
            result = "26";
        } else if (7 == flag) {
            result = "27";
        }
        return result;
    }

    /**
     * This method is not part of the contract interface. It uses the same flag mapping as
     * thirdLogin but sends no open id and no union game id.
     */
    public void singleThirdLogin(String code, int flag, final OnBaseCallback<JSONObject> callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("flag", loginType2Flag(flag));
        BHttpUtil.post("https://member.sdk-platform.example/v2/oauth/thirdWechatLogin", map, new BaseLoginCallback() {

            @Override
            protected void onSuccess(JSONObject contentJson) {

                callback.onSuccess(contentJson);
            }

            @Override
            protected void onFaill(int ret, String msg, JSONObject jsonObject) {

                callback.onFail(jsonObject, ret, msg);
            }
        });
    }

    @Override
    public void operatorsLogin(String token, String access_token_code, int one_click_flag, final OnBaseCallback<JSONObject> callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("access_token", access_token_code);
        // The one-click type is sent as the raw int, with no mapping like loginType2Flag.
        map.put("one_click_type", one_click_flag);
        BHttpUtil.post("https://member.sdk-platform.example/v2/oauth/clientOneClickAuthorize", map, new BaseLoginCallback() {

            @Override
            protected void onSuccess(JSONObject contentJson) {

                callback.onSuccess(contentJson);
            }

            @Override
            protected void onFaill(int ret, String msg, JSONObject jsonObject) {

                callback.onFail(jsonObject, ret, msg);
            }
        });
    }

    @Override
    public void checkBindTel(String actID, final OnBaseCallback<Boolean> callback) {


        Map<String, Object> map = new HashMap<>();
        map.put("user_name", actID);
        // A plain BHttpCallback is used here, so this method checks ret and parses the content
        // itself, instead of relying on BaseLoginCallback.
        BHttpUtil.post(UrlConstants.OAUTH_CHECK_BIND_TEL, map, new BHttpCallback() {
            @Override
            public void onFailure(int code, IOException e) {
                // The failure bean is null and the message is the exception's own message, which
                // may be null.
                callback.onFail(null, code, e.getMessage());
            }

            @Override
            public void onResponse(String content) {
                try {
                    HmLogUtils.d(content);
                    JSONObject bodyJson = new JSONObject(content);
                    // getInt throws when "ret" is missing, so that case goes to the parse-error
                    // branch. Only the literal 1 counts as success here.
                    if (bodyJson.getInt("ret") == 1) {
                        // getJSONObject throws when "content" is missing. optBoolean then reads an
                        // absent flag as false.
                        JSONObject contentJson = bodyJson.getJSONObject("content");
                        callback.onSuccess(contentJson.optBoolean("is_show_bind_tel"));
                    } else {
                        String msg = bodyJson.optString("msg");
                        // The three failure paths differ by code and bean: -2 with false when the
                        // server refuses, -1 with null on bad JSON, and the transport code with
                        // null on a network failure.
                        callback.onFail(false, -2, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(null, -1, "解析返回json错误");
                }
            }
        });
    }


    @Override
    public void bindWxUser(String userActId, String code, String appId, final OnBaseCallback<String> callback) {
        // A TreeMap keeps the form fields in key order when they are iterated.
        Map<String, Object> result = new TreeMap<>();
        result.put("game_user_id", userActId);
        result.put("code", code);
        result.put("mp_flag", 1);
        result.put("wx_appid", appId);
        BHttpUtil.post("https://member.sdk-platform.example/v2/third_oauth/bindActivityMpUser", result, new BHttpCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    HmLogUtils.d("bindWxUser = " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    int ret = jsonObject.getInt("ret");
                    if (ret == 1) {
                        // Success reports a fixed text. Each failure passes a fixed text as the
                        // bean, with either the server's msg or fixed text as errorMsg.
                        callback.onSuccess("绑定成功");
                    } else {
                        callback.onFail("绑定失败", ret, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    callback.onFail("绑定失败", -1, "数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                callback.onFail("绑定失败", code, "网络异常");
            }
        });
    }

    private String isFirstIn() {

        // The init service is found through the router by the name "init". The stored first-launch
        // flag is returned as the string "true" or "false", which is how the request maps send it.
        InitService initService =
                (InitService) Api.getSystemServiceName("init");
        Context context = initService.getMainActivity();
        return String.valueOf(PreferenceUtil.isFirstIn(context));
    }

    /**
     * The hash is md5(password + md5(password)); for input p, the inner md5 hex is appended to p,
     * and that string is hashed again.
     */
    private String md5Password(String password) {

        return EncryptUtil.md5(password + EncryptUtil.md5(password));
    }
}
