/*
 * Exposes SDK state and actions to JavaScript running in a WebView, through methods marked with
 * @JavascriptInterface. The getters read login, user and role data from the BaseSdkInfo singleton,
 * or ask services looked up by string key through AssembleEnter. When the user is not logged in or
 * a service is absent, they return an empty string. Bridge calls arrive on a WebView background
 * thread, so methods that touch UI, such as logout and showToast, post their work to the UI
 * thread. INTERFACE_NAME holds the bridge's name constant.
 */
package com.seldalor.dlhm_base.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.http.IHttpProvider;
import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.dlhm_base.utils.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 通用JS接口
 */
public class CommonJsInterface {
    /**
     * Set only by the one-argument constructor and read only by invokeMethod; with the no-argument
     * constructor it stays null.
     */
    protected WebView mWebview;

    public CommonJsInterface() {

    }

    public CommonJsInterface(WebView rawWebView) {
        mWebview = rawWebView;
    }


    /**
     * Returns the Gson JSON of the current user info, or an empty string when nobody is logged in.
     */
    @JavascriptInterface
    public String getUserInfo() {
        HmLogUtils.i("JS 调起 getUserInfo");
        BaseSdkInfo sdkInterface = BaseSdkInfo.getInstance();

        if (!sdkInterface.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }
        String sdkUserInfo = GsonCreator.create().toJson(sdkInterface.getSdkUserInfo());
        // 用户信息含 access_token，不写入日志
        HmLogUtils.i("getUserInfo");
        return sdkUserInfo;
    }

    /**
     * Unlike getUserInfo, this makes no login check; it returns an empty string only when no role
     * info is stored.
     */
    @JavascriptInterface
    public String getRoleInfo() {
        HmLogUtils.i("JS 调起 getRoleInfo");
        BaseSdkInfo sdkInterface = BaseSdkInfo.getInstance();

        SdkRoleInfo sdkRoleInfo = sdkInterface.getSdkRoleInfo();

        if (sdkRoleInfo == null) {
            HmLogUtils.e("用户信息为空");
            return "";
        }

        String sdkRoleInfoJson = GsonCreator.create().toJson(sdkRoleInfo);
        HmLogUtils.i("getRoleInfo：" + sdkRoleInfoJson);
        return sdkRoleInfoJson;
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        HmLogUtils.i("JS 调起 getDeviceInfo");
        // The HTTP service is fetched by the key "http_assemble" and may be null, in which case
        // the empty default is returned.
        IHttpProvider httpAssemble = (IHttpProvider) AssembleEnter.share().getSystemServiceName("http_assemble");
        String deviceInfoStr = "";
        if (httpAssemble != null) {
            deviceInfoStr  = httpAssemble.getDeviceInfo();
            HmLogUtils.i("getDeviceInfo =  " + deviceInfoStr);

        }
        return deviceInfoStr;
    }

    /**
     * SDK 登出
     *
     * @param msg 提示信息
     */
    @JavascriptInterface
    public void logout(final String msg) {
        HmLogUtils.i("JS 调起  logout：" + msg);
        // JavaScript bridge calls do not run on the main thread, so the logout is posted to the UI
        // thread and JavaScript returns before it happens.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISdkGlobalAction globalAction = BaseSdkInfo.getInstance().getGlobalAction();
                globalAction.logout(msg);
            }
        });
    }

    /**
     * 分享游戏
     */
    @JavascriptInterface
    public void shareGame() {
        // The share text is read only when a global action exists. An empty or missing text skips
        // the chooser, so nothing visible happens.
        ISdkGlobalAction globalAction = BaseSdkInfo.getInstance().getGlobalAction();
        String shareInfo = "";
        if (globalAction != null) {
            shareInfo = globalAction.getShareInfo();
        }

        HmLogUtils.i("JS 调起  shareGame：" + shareInfo);
        if (!TextUtils.isEmpty(shareInfo)) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseSdkInfo.getInstance().getContext().startActivity(Intent.createChooser(shareIntent, "游戏分享"));
        }
    }

    /**
     * SDK 登出，提示信息为空
     */
    @JavascriptInterface
    public void forceLogout() {
        HmLogUtils.i("JS 调起 forceLogout");
        // Delegates with an empty message, so the same UI-thread posting applies.
        logout("");
    }


    /**
     * 复制文本
     *
     * @param text 文本
     */
    @JavascriptInterface
    public void copyText(String text) {
        HmLogUtils.i("JS 调起 copyText");
        // Sets the text as the plain-text primary clip under the fixed label "Label", replacing
        // whatever the clipboard held.
        ClipboardManager cm = (ClipboardManager) BaseSdkInfo.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", text);
        cm.setPrimaryClip(mClipData);
    }


    /**
     * 跳转到浏览器
     *
     * @param url url
     */
    @JavascriptInterface
    public void jumpToBrowser(String url) {
        HmLogUtils.i("JS 调起 jumpToBrowser");
        UiUtil.jumpToBrowser(BaseSdkInfo.getInstance().getContext(), url);
    }


    /**
     * 获取SDK的调试信息
     */
    @JavascriptInterface
    public String getDebugInfo() {
        // Reads from the same "http_assemble" service as getDeviceInfo and falls back to an empty
        // string.
        IHttpProvider httpAssemble = (IHttpProvider) AssembleEnter.share().getSystemServiceName("http_assemble");
        String result = "";
        if (httpAssemble != null) {
            result = httpAssemble.getDebugInfo();
        }

        HmLogUtils.i("JS 调起 getDebugInfo：" + result);
        return result;
    }

    /**
     * 获取access_token
     */
    @JavascriptInterface
    public String getAccess_token(){
        HmLogUtils.i("JS 调起 getAccess_token");
        BaseSdkInfo sdkInterface = BaseSdkInfo.getInstance();

        if (!sdkInterface.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }
        // Returns the raw token only after the login check; a logged-out state yields an empty
        // string.
        return sdkInterface.getSdkUserInfo().getAccess_token();
    }



    /**
     * 显示Toast
     *
     * @param message 文本
     */
    @JavascriptInterface
    public void showToast(final String message) {
        HmLogUtils.i("JS 调起 showToast：" + message);
        // The toast is posted through the SDK activity's runOnUiThread because the bridge thread
        // cannot show UI.
        final Activity context = BaseSdkInfo.getInstance().getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.showShortToast(context, message);
            }
        });
    }

    @JavascriptInterface
    public String getPublicParams() {
        // Unlike getDebugInfo, this logs only when the service exists.
        IHttpProvider httpAssemble = (IHttpProvider) AssembleEnter.share().getSystemServiceName("http_assemble");
        String result = "";
        if (httpAssemble != null) {
            result = httpAssemble.getPublicInfo();
            HmLogUtils.i("JS 调起 getPublicParams==>" + result);
        }

        return result;
    }

    /**
     * 设置横竖屏
     * <p>
     * 0 横屏 , 1 竖屏
     */
    @JavascriptInterface
    public void setOrientation(int value) {
        HmLogUtils.i("JS 调起 setOrientation：" + value);
        // targetOrientation holds a Configuration constant used only to compare against the
        // current orientation. The raw value is what gets requested, because 0 and 1 equal the
        // landscape and portrait request constants in ActivityInfo. For example, value 1 maps to
        // ORIENTATION_PORTRAIT; if the activity is already portrait nothing changes, otherwise
        // setRequestedOrientation(1) asks for portrait. Any other value returns early.
        int targetOrientation = 0;


        if (value == 0) targetOrientation = Configuration.ORIENTATION_LANDSCAPE;
        else if (value == 1) targetOrientation = Configuration.ORIENTATION_PORTRAIT;
        else return;

        Activity unionActivity = BaseSdkInfo.getInstance().getContext();

        if (unionActivity.getResources().getConfiguration().orientation != targetOrientation)
            unionActivity.setRequestedOrientation(value);
    }

    /**
     * 获取当前横竖屏
     * <p>
     * 值 行为 0 横屏 1 竖屏
     */
    @JavascriptInterface
    public int getOrientation() {
        Activity unionActivity = BaseSdkInfo.getInstance().getContext();
        int currentMode = unionActivity.getResources().getConfiguration().orientation;

        // Landscape maps to 0 and portrait to 1; any other configuration value, such as undefined,
        // also reports 0.
        int result = (currentMode == Configuration.ORIENTATION_LANDSCAPE) ? 0 : ((currentMode == Configuration.ORIENTATION_PORTRAIT) ? 1 : 0);

        HmLogUtils.i("JS 调起 getOrientation：" + result);
        return result;
    }


    /**
     * 调用方法
     *
     * @param obj  方法名
     * @param info 参数
     */
    @JavascriptInterface
    public void invokeMethod(final String obj, final String info) {
        // Passes the method name and argument string unchanged, together with mWebview, to the
        // global action, which does the actual dispatch.
        ISdkGlobalAction globalAction = BaseSdkInfo.getInstance().getGlobalAction();
        globalAction.jsInvokeNativeMethod(mWebview, obj, info);
    }

    /**
     * 防沉迷信息
     */
    @JavascriptInterface
    public String getAddicaionInfo() {
        HmLogUtils.i("JS 调起 getAddicaionInfo");
        BaseSdkInfo sdkInterface = BaseSdkInfo.getInstance();

        if (!sdkInterface.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }

        // Builds a JSON object with the keys accessToken, appId, userAccount and userId from the
        // logged-in user. If a put throws, the stack trace is printed and an empty string is
        // returned.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("accessToken", BaseSdkInfo.getInstance().getSdkUserInfo().getAccess_token());
            jsonObj.put("appId", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_app_id());
            jsonObj.put("userAccount", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_account());
            jsonObj.put("userId", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_id());
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Only logs the call and takes no other action.
     */
    @JavascriptInterface
    public void dismiss() {
        HmLogUtils.i("JS 调起 dismiss");
    }

    @JavascriptInterface
    public void requestElog(String requestUrl, String errorTitle, String errorDetail) {
        // Forwards the URL, title and detail to the "netmonitor_assemble" service; if that service
        // is absent, the report is dropped silently.
        INetMonitor netMonitor = (INetMonitor) AssembleEnter.share().getSystemServiceName("netmonitor_assemble");
        if(netMonitor != null){
            netMonitor.reportElog(requestUrl, errorTitle, errorDetail);
        }

    }

    /**
     * Name constant of this JavaScript bridge.
     */
    public static final String INTERFACE_NAME = "UnionSDK";
}
