/*
 * Exposes SDK features to JavaScript running in the user-center WebView. Each bridge method either
 * looks up a service by string key through Api.getSystemServiceName and starts an action, or
 * returns a value read from preferences, the XML config or the shared SdkRoleInfo. Several actions
 * are posted to the main thread with ThreadUtil.runOnUiThread, since Android calls bridge methods
 * on a WebView background thread. Outcomes of asynchronous work return to the page by loading a
 * javascript: URL into the WebView inherited from the base class.
 */
package com.seldalor.usercenter.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.addiction.api.AddictionService;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.api.LoginService;
import com.seldalor.route.Api;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.utils.CommonJsInterfaceExtend;
import com.seldalor.usercenter.HongBaoActivity;
import com.seldalor.usercenter.UserCenterServiceImpl;
import com.seldalor.usercenter.api.UserCenterService;
import com.seldalor.usercenter.business.GiftManager;
import com.seldalor.usercenter.internal.HongbaoHelper;
import com.seldalor.vip_unit.VipManager;

/**
 * 用户信息的web交互接囗
 */
public class UserCenterJsInterface extends CommonJsInterfaceExtend {

    /**
     * The WebView is handed to the base class, which keeps it as mWebview; every callback, toast
     * and preference access below takes its context from that field.
     */
    protected UserCenterJsInterface(WebView webView) {
        super(webView);
    }

    /**
     * 微信登录(绑定微信)
     */
    @JavascriptInterface
    public void wechatLogin() {
        HmLogUtils.i("JS 调起 绑定微信");
        InitService initService = Api.getSystemServiceName("init");
        LoginService loginService = Api.getSystemServiceName("login");
        // The login call completes later, so the page only learns the result when one of these
        // callbacks runs checkUserBind with true or false; the page must define that function to
        // receive it.
        loginService.callWxLogin(initService.getMainActivity(), new CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                HmLogUtils.i("绑定微信onSuccess");
                mWebview.loadUrl("javascript:checkUserBind(true)");
            }

            @Override
            public void onFailure(String data) {
                HmLogUtils.i("绑定微信onFailure");
                mWebview.loadUrl("javascript:checkUserBind(false)");
            }
        });
    }

    /**
     * 获取微信对应的app_id
     */
    @JavascriptInterface
    public String getWxAppid() {
        HmLogUtils.i("WebShowJsInterface JS 调起 getWxAppid");
        String wx_app_id = null;
        // With no WebView attached this returns null; otherwise it returns the value stored under
        // the wx_appid key in the app's XML config.
        if (mWebview != null) {
            wx_app_id = XmlUtil.getXmlTagWithKey(mWebview.getContext(), "wx_appid");
        }
        HmLogUtils.i("wx_app_id==>" + wx_app_id);
        return wx_app_id;
    }

    /**
     * 显示第三方的弹框
     * @param url 链接
     */
    @Override
    @JavascriptInterface
    public void openThirdDialog(String url) {
        HmLogUtils.i("JS 调起 openThirdDialog：" + url);
        UserCenterService userCenterService  = Api.getSystemServiceName("user_center");
        // The dialog is shown on the UI thread; passing false keeps the title, while
        // openThirdDialogNoTitle passes true to hide it.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userCenterService.showThirdDialog(url, false);
            }
        });
    }

    /**
     * 显示第三方的弹框(不显示标题)
     * @param url 链接
     */
    @JavascriptInterface
    public void openThirdDialogNoTitle(String url) {
        HmLogUtils.i("JS 调起 openThirdDialogNoTitle：" + url);
        UserCenterService userCenterService  = Api.getSystemServiceName("user_center");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userCenterService.showThirdDialog(url, true);
            }
        });
    }

    /**
     * 全屏打开
     * @param url 链接
     */
    @JavascriptInterface
    public void openFullActivity(String url) {
        HmLogUtils.i("JS 调起 openFullActivity==>" + url);
        InitService initService = Api.getSystemServiceName("init");
        DLIntent intent = new DLIntent(HongBaoActivity.class);
        intent.putExtra("url", url);
        // The orientation is captured at call time, for example a portrait screen sends
        // portrait=true, and 9600 is the request code the activity result comes back under.
        intent.putExtra("portrait", initService.getMainActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        DLPluginManager.getInstance().startPluginActivityForResult(initService.getMainActivity(), intent, 9600);
    }


    /**
     * 仅跳转微信
     */
    @JavascriptInterface
    public void jumpWxOnly() {
        // Targets the hardcoded external app's launcher activity explicitly;
        // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the SDK's stored
        // context rather than an Activity.
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        BaseSdkInfo.getInstance().getContext().startActivity(intent);
    }

    /**
     * openVipDialog 开通会员
     */
    @JavascriptInterface
    public void openVipDialog() {
        HmLogUtils.i("JS 调起 openVipDialog");
        // Opening the VIP dialog touches UI, so it is posted to the main thread instead of running
        // on the bridge thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VipManager.getInstance().openVip(true);
            }
        });
    }

    /**
     * The service lookup sits inside the posted runnable, so both the lookup and
     * openImWindow(true) run on the UI thread.
     */
    @JavascriptInterface
    public void openImWindow() {
        HmLogUtils.i("JS 调起 openImWindow");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserCenterService userCenterService  = Api.getSystemServiceName("user_center");
                userCenterService.openImWindow(true);
            }
        });
    }

    /**
     *  调起小游戏
     */
    @JavascriptInterface
    public void openMiniGame(String level) {
        HmLogUtils.i("JS 调起 openMiniGame:" + level);
        InitService initService = Api.getSystemServiceName("init");
        // The level string from the page is passed on unchanged, with an empty string as the
        // second argument.
        initService.openMiniGame(level, "");
    }

    /**
     * 实名认证回调
     */
    @JavascriptInterface
    public void realNameCallback(int status) {
        HmLogUtils.i("JS 调起 realNameCallback：" + status);
        // Only status 1 is handled: the addiction service is told verification succeeded and a
        // success toast is shown; any other status is logged and otherwise ignored.
        if (status == 1) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AddictionService addictionService  = Api.getSystemServiceName("addiction");
                    addictionService.onRealNameCallback(true, "");
                }
            });
            UiUtil.showShortToast(mWebview.getContext(), "实名认证成功");
        }
    }

    /**
     * 绑定手机回调
     */
    @JavascriptInterface
    public void bindtelSuc() {
        HmLogUtils.e("JS 调起 bindtelSuc");
        // Stores the binding under is_bind_phone so later reads of that preference see the phone
        // as bound; nothing in this class clears it.
        PreferenceUtil.putBoolean(mWebview.getContext(), "is_bind_phone", true);
    }

    /**
     * 是否有红包
     * @return r
     */
    @JavascriptInterface
    public boolean isRedPacket() {
        UserCenterService userCenterService = Api.getSystemServiceName("user_center");
        // The page gets the service's answer directly as a boolean, so no callback is involved.
        boolean isHongBao = userCenterService.isHongbao();
        HmLogUtils.d("JS 调起 isRedPacket->" + isHongBao);
        return isHongBao;
    }

    /**
     * 获取红包的版本
     * @return r
     */
    @JavascriptInterface
    public String getHbVersion() {
        String hbVersion = HongbaoHelper.getHhVersion(mWebview.getContext());
        HmLogUtils.d("JS 调起 getHbVersion ->" + hbVersion);
        return hbVersion;
    }

    /**
     * 获取隐私协议
     */
    @JavascriptInterface
    public String getPrivateUrl() {
        String private_url = PreferenceUtil.getString(mWebview.getContext(), "sdk_dlhm_private_url");
        // TextUtils.isEmpty is true for both a missing (null) and an empty stored value, so either
        // case falls back to the fixed default notice page.
        if (TextUtils.isEmpty(private_url)) {
            private_url = "https://m.sdkhost.example/notice/detail?n_id=628&hide_top=1";
        }
        HmLogUtils.d("JS 调起 getPrivateUrl ->" + private_url);
        return private_url;
    }

    /**
     * 获取用户协议
     */
    @JavascriptInterface
    public String getUserAgreementUrl() {
        String agreement_url = PreferenceUtil.getString(mWebview.getContext(), "sdk_dlhm_user_agreement_url");
        // Same fallback rule as getPrivateUrl, with its own preference key and default page.
        if (TextUtils.isEmpty(agreement_url)) {
            agreement_url = "https://m.sdkhost.example/notice/detail?n_id=627&hide_top=1";
        }
        HmLogUtils.d("JS 调起 getUserAgreementUrl ->" + agreement_url);
        return agreement_url;
    }

    /**
     * 获取当前角色信息
     * @return 用户角色信息
     */
    @Override
    @JavascriptInterface
    public String getRoleInfo() {
        HmLogUtils.i("JS 调起 getRoleInfo");
        // Assigned to the concrete implementation type because getMiniGamePassLevel is called on
        // it below.
        UserCenterServiceImpl userCenterService = Api.getSystemServiceName("user_center");
        SdkRoleInfo sdkRoleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        if (sdkRoleInfo == null) {
            HmLogUtils.e("用户信息为空");
            // An empty string, not null, tells the page no role is set.
            return "";
        }
        // The mini-game pass level is set on the role object before serialization, so the returned
        // JSON includes it alongside the stored role fields.
        sdkRoleInfo.setTask_level(userCenterService.getMiniGamePassLevel());
        String data = GsonCreator.create().toJson(sdkRoleInfo);
        HmLogUtils.i("getRoleInfo：" + data);
        return data;
    }

    @JavascriptInterface
    public void cachePointClicked( final String action) {
        HmLogUtils.d("JS 调起 cachePointClicked---" + action);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginService loginService = Api.getSystemServiceName("login");
                // Order matters: the cached red-point entry for this user's union id and the
                // clicked action is deleted first, then the floating view is restored, so it
                // redraws without that marker.
                GiftManager.deleteRedPointCache(mWebview.getContext(), loginService.getUserInfo().getUnion_user_id(), action);
                UserCenterService userCenterService = Api.getSystemServiceName("user_center");
                userCenterService.restoreFloatView();
            }
        });
    }
}
