/*
 * Base class for the login screens, holding the shared header wiring, agreement checking,
 * third-party button visibility and the login-success hand-off. Subclasses supply the layout and
 * `getLoginType`, and the type they return is passed to `LoginHelper.parserLogin` once a login
 * succeeds. `checkArgeeAuth` reads the page's own agreement box when there is one and otherwise
 * falls back to the state kept in `LoginHelper`. The `intercept*` hooks return false by default,
 * so the close and service buttons act normally unless a subclass overrides them.
 */
package com.seldalor.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common_utils.ContinuityClickUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.dlhm_logcatcol.LogCollector;
import com.seldalor.login.LoginHelper;
import com.seldalor.login.R;
import com.seldalor.route.Api;
import com.seldalor.support.activity.DLBaseMvvmActivity;
import com.seldalor.support.model.BaseModel;
import com.seldalor.support.vm.BaseViewModel;
import com.seldalor.usercenter.api.UserCenterService;

import org.json.JSONObject;

public abstract class DLBaseLoginActivity<M extends BaseModel, VM extends BaseViewModel<M>> extends DLBaseMvvmActivity<M, VM> {
    /**
     * These login-type codes are what `getLoginType` returns and what `getLoginTypeStr` turns into
     * a display label.
     */
    public static final int TYPE_LOGIN_PHONE = 0;
    public static final int TYPE_LOGIN_TOURIST = 1;
    public static final int TYPE_LOGIN_NORMAL = 2;
    public static final int TYPE_LOGIN_QQ = 3;
    public static final int TYPE_LOGIN_WECHAT = 4;
    public static final int TYPE_LOGIN_OPERATORS = 5;

    // 当前登录方式，三方登录回调时记录
    protected int mCurrentLoginType;
    // 页面上的同意协议勾选框，没有时沿用登录入口页的勾选状态
    protected CheckBox mDlhmArgeeCheck;

    /**
     * The value returned here is passed to `LoginHelper.parserLogin` and so records how the user
     * logged in.
     */
    abstract protected int getLoginType();

    /**
     * 打开主登录页：抖音转端分包只有抖音登录，其它打开通用登录页
     */
    public static void enterMainLoginActivity(Context context, boolean isHideClose) {
        if (LoginHelper.getInstance().onlyDyLogin()) {
            DLOnlyThirdLoginActivity.actionStart(context);
        } else {
            DLLoginActivity.actionStart(context, isHideClose);
        }
    }

    /**
     * 页面是否带有用户协议勾选（及三方登录按钮）
     */
    protected boolean addedUserAgreementView() {
        // Returns false by default; a subclass whose page shows the agreement checkbox and
        // third-party buttons overrides it to return true.
        return false;
    }

    /**
     * 检查同意登录协议
     */
    protected boolean checkArgeeAuth() {
        // Example: if the page has no checkbox (`mDlhmArgeeCheck` is null) and the user ticked the
        // agreement on the entry page, `LoginHelper` reports true, so the login goes ahead with no
        // toast.
        boolean checked = mDlhmArgeeCheck != null ? mDlhmArgeeCheck.isChecked() : LoginHelper.getInstance().isAgreeChecked();
        if (!checked) {
            showToast("请先勾选同意相关政策条款");
        }
        return checked;
    }

    /**
     * 按配置显示三方登录按钮：配置了对应的 appid 才显示
     */
    protected void setupThirdLoginViewDisplayStatus() {
        showWhenConfigured(R.id.dlhm_bt_wechat_login, "wx_appid");
        showWhenConfigured(R.id.dlhm_bt_douyin_login, "dy_appId");
        showWhenConfigured(R.id.dlhm_bt_tap_login, "TAP_CLIENT_ID");
    }

    /**
     * A button is shown only when its manifest key has a value that is neither empty nor "0"; any
     * other value shows it. A missing view is ignored.
     */
    private void showWhenConfigured(int viewId, String metaKey) {
        View view = findViewById(viewId);
        if (view != null) {
            String value = XmlUtil.getStringValue(mProxyActivity, metaKey);
            // Example: an unset key gives an empty string and "0" matches the equals check, so
            // both hide the button.
            boolean configured = !TextUtils.isEmpty(value) && !TextUtils.equals(value, "0");
            view.setVisibility(configured ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The close, service and title views are each optional in the subclass layouts, so each
        // one is wired only when it is found.
        View ivClose = findViewById(R.id.dlhm_iv_close);
        if (ivClose != null) {
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!interceptCloseEvent()) {
                        finish();
                    }
                }
            });
        }

        View serviceWrapper = findViewById(R.id.dlhm_iv_service);
        if (serviceWrapper != null) {
            serviceWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!interceptServiceEvent()) {
                        // The support URL is opened through the user-center third-party dialog
                        // rather than a system browser intent.
                        jumpToThirdBrowser("https://m.game-portal.example/ucenter/member/contactUs?from=login&company_id=1");
                    }
                }
            });
        }

        View rootTitle = findViewById(R.id.rf_root_title);
        if (rootTitle != null) {
            // 连续点击标题 8 次开始收集日志
            rootTitle.setOnClickListener(new ContinuityClickUtils(8, new ContinuityClickUtils.OnContinutyClickListener() {
                @Override
                public void OnContinuityClick() {
                    UiUtil.showShortToast(getProxyActivity(), "test");
                    LogCollector.getInstance().startRecodeLogcat();
                }
            }));
        }
    }


    /**
     * set title
     *
     * @param title title string
     */
    protected void setTitle(String title) {
        // These lookups are not null-checked, so the subclass layout must include the logo,
        // service and title views before this is called.
        findViewById(R.id.dlhm_iv_logo).setVisibility(View.GONE);
        findViewById(R.id.dlhm_iv_service).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.dlhm_tv_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
    }

    /**
     * jump to third app browser
     *
     * @param url jump url
     */
    protected void jumpToThirdBrowser(String url) {
        UserCenterService mUserCenterService = (UserCenterService) Api.getSystemServiceName("user_center");
        // The user-center service is looked up by its registry key on each call.
        mUserCenterService.showThirdDialog(that, url);
    }

    /**
     * intercept close click
     *
     * @return if you want to intercept then reture true else false
     */
    protected boolean interceptCloseEvent() {
        return false;
    }

    /**
     * intercept service click event
     *
     * @return if you want to intercept click event then return true else false
     */
    protected boolean interceptServiceEvent() {
        return false;
    }

    /**
     * intercept toast message
     *
     * @param msg toast Message
     * @return true:not toast message and do something else
     * false:toast it
     */
    @Override
    protected boolean interceptToastEvent(String msg) {
        showToast(msg);
        // Always shows the message through `UiUtil` and returns true, so the base class's default
        // toast is never used.
        return true;
    }

    /**
     * intercept show loading event
     *
     * @return true：not show loading and do something ect
     * false：show loading
     */
    @Override
    protected boolean interceptShowLoadingEvent() {
        // Returns true after showing the progress dialog, so the base class's default loading
        // display is skipped.
        UiUtil.showProgressDialog(mProxyActivity, false);
        return true;
    }

    /**
     * intercept close loading event
     *
     * @return true：not close loading and do something ect
     * false：close loading
     */
    @Override
    protected boolean interceptCloseLoadingEvent() {
        UiUtil.hideProgressDialog();
        // Returns true after hiding the dialog, so the base class's default close handling is
        // skipped.
        return true;
    }

    /**
     * show Toast message
     *
     * @param msg toast message
     */
    protected void showToast(String msg) {
        UiUtil.showShortToast(mProxyActivity, msg);
    }

    /**
     * login success parser add save login info and finish
     *
     * @param jsonObject login success json content
     * @param loginInfo  login user info
     */
    protected void parserLogin(JSONObject jsonObject, SdkLoginUserInfo loginInfo) {
        // 如果登录成功，直接finish当前页面
        finish();
        // `LoginHelper` receives the proxy activity, the server JSON, the user info and this
        // page's login type, and handles saving and the rest of the success flow.
        LoginHelper.getInstance().parserLogin(mProxyActivity, jsonObject, loginInfo, getLoginType());
    }


    /**
     * Turns a login-type code into a display label. Codes without their own case fall to the
     * default label "帐号登录": for example `TYPE_LOGIN_OPERATORS` (5) gives "帐号登录", and so does an
     * unknown value such as 99.
     */
    public static String getLoginTypeStr(int type) {
        String loginType = "";
        switch (type) {
            case TYPE_LOGIN_PHONE:
                loginType = "手机登录";
                break;
            case TYPE_LOGIN_TOURIST:
                loginType = "游客登录";
                break;
            case TYPE_LOGIN_QQ:
                loginType = "QQ登录";
                break;
            case TYPE_LOGIN_WECHAT:
                loginType = "微信登录";
                break;
            case TYPE_LOGIN_NORMAL:
            default:
                loginType = "帐号登录";
                break;
        }
        return loginType;
    }
}
