/*
 * Hosts the one-tap carrier login page inside a proxy activity. attach wires this plugin object to
 * the proxy through reflection, and then the layout, listeners and agreement text are set up. A
 * subclass reports the detected number and carrier type through setOperatorsInfo, which fills the
 * labels and builds the clickable agreement line. It then calls startLogin once it holds the
 * carrier tokens. The login button runs the subclass's login only while the agreement check box is
 * ticked. The view model's loginObserver turns the server reply into a SdkLoginUserInfo for
 * parserLogin, and most user actions also post a named EventMessage through ObserverManager.
 */
package com.seldalor.login.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.seldalor.annotation.EventPoint;
import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.ActivityStack;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.login.LoginHelper;
import com.seldalor.login.vm.DLLoginViewModel;
import com.seldalor.sdk.dynamic.internal.DLPluginPackage;
import com.seldalor.support.model.BaseModel;
import com.seldalor.support.observer.Observer;
import com.seldalor.support.vm.BaseViewModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Subclasses implement login() and feed the carrier's results back through setOperatorsInfo and
 * startLogin.
 */
public abstract class BaseOperatorsLoginActivity<M extends BaseModel, VM extends BaseViewModel<M>> extends BaseWechatLoginActivity<M, VM> {

    // 运营商类型: 1电信，2移动
    protected static final int OPERATORS_TYPE_DIANXIN = 1;
    /**
     * Each type code sits next to a constant agreement URL, but setOperatorsInfo takes the URL as
     * a separate argument, so the caller chooses which one goes with which type.
     */
    protected static final String OPERATORS_TYPE_DIANXIN_AUTH_URL = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true";
    protected static final int OPERATORS_TYPE_YIDONG = 2;
    protected static final String OPERATORS_TYPE_YIDONG_AUTH_URL = "https://wap.cmpassport.com/resources/html/contract.html";
    protected static final int OPERATORS_TYPE_LIANTONG = 3;
    protected static final String OPERATORS_TYPE_LIANTONG_AUTH_URL = "https://ms.zzx9.cn/html/oauth/protocol2.html";

    /**
     * Bound in initListener; checkArgeeAuth reads it, so no agreement check may run before
     * initListener has run.
     */
    private CheckBox checkBox;
    /**
     * Agreement URL for the current carrier, set by setOperatorsInfo and read only when the first
     * span of the agreement line is clicked, so a later setOperatorsInfo call changes where that
     * link goes.
     */
    private String mAuthUrl;

    @EventPoint(event = "dl_sdk_operate_pager_all", onceEvent = "dl_sdk_operate_pager_first", onceKey = "dl_sdk_operate_pager_first")
    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        super.attach(proxyActivity, pluginPackage);
        // Pushed onto the shared activity stack before the reflective steps below, which may fail.
        ActivityStack.pushActivity(that);
        mFrom = 1;
        // The plugin object gets its intent and base context from the proxy activity passed to
        // attach.
        setIntent(mProxyActivity.getIntent());
        attachBaseContext(mProxyActivity.getBaseContext());
        // Copies the proxy's mActivityInfo and mApplication into this object, then attaches the
        // fragment controller with a null parent fragment; any reflective failure is printed and
        // skipped, so the second block still runs.
        try {
            setField(mProxyActivity, "mActivityInfo", this);
            setField(mProxyActivity, "mApplication", this);
            Object mFragments = getField(this, "mFragments");
            invokeMethod(mFragments, mFragments.getClass(), "attachHost",
                    new Class[]{Fragment.class}, new Object[]{null});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Separate try block: android.app.FragmentContainer and attachActivity are looked up by
        // name, and if either is absent the ClassNotFoundException or NoSuchMethodException is
        // only printed.
        try {
            Class FragmentContainer = Class.forName("android.app.FragmentContainer");
            Object mFragments = getField(this, "mFragments");
            Object mContainer = getField(this, "mContainer");
            invokeMethod(mFragments, mFragments.getClass(), "attachActivity",
                    new Class[]{Activity.class, FragmentContainer, Fragment.class},
                    new Object[]{that, mContainer, null});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The per-open event is posted on every attach, the first-open event through
        // notifyObserversOnce.
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_all",""));
        ObserverManager.getInstance().notifyObserversOnce("dl_sdk_operate_pager_first",new EventMessage("dl_sdk_operate_pager_first",""));
    }

    /**
     * Looks the field up on android.app.Activity itself, not on target's class, because
     * getDeclaredField does not search superclasses; target must be an Activity, and an unknown
     * name throws NoSuchFieldException.
     */
    private Object getField(Object target, String name) throws Exception {
        Class clazz = Activity.class;
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Note the direction: reads the named Activity field from target and writes that value into
     * dest, e.g. setField(mProxyActivity, "mApplication", this) copies the proxy's application
     * into this page.
     */
    private void setField(Object target, String name, Object dest) throws Exception {
        Class clazz = Activity.class;
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(dest, field.get(target));
    }

    /**
     * getDeclaredMethod searches clazz only, so clazz must declare the method itself or
     * NoSuchMethodException is thrown; exceptions raised inside the method arrive wrapped in
     * InvocationTargetException.
     */
    private void invokeMethod(Object instance, Class clazz, String methodName,
                              Class[] types, Object[] args) throws Exception {
        Method method = clazz.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        method.invoke(instance, args);
    }

    /**
     * Called from the login button after the agreement check, and from operatorsLogin without that
     * check.
     */
    protected abstract void login();

    @Override
    protected int getLayoutId() {
        // The same isPhoneBeforeWechat flag also decides where jumpToLoginActivity goes; both
        // layouts must contain every view id looked up in initListener, or findViewById returns
        // null and the listener setup throws.
        if (LoginHelper.getInstance().isPhoneBeforeWechat()) {
            return ResourceUtils.getLayoutId(this, "dlhm_layout_operators_login_2");
        }
        return ResourceUtils.getLayoutId(this, "dlhm_layout_operators_login");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    protected void initListener() {
        findViewById(ResourceUtils.getViewId(this, "dlhm_other_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToLoginActivity(null);
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_other_login_type_button_click"));
            }
        });

        // Assigned before the check-row and check-box listeners below, which dereference it.
        checkBox = (CheckBox) findViewById(ResourceUtils.getViewId(this, "checkBox"));

        findViewById(ResourceUtils.getViewId(this, "dlhm_tv_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks login until the agreement is ticked; checkArgeeAuth shows the toast
                // itself.
                if (!checkArgeeAuth()) {
                    return;
                }
                login();
            }
        });

        findViewById(ResourceUtils.getViewId(this, "dlhm_iv_service")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToThirdBrowser("https://m.service-desk.example/ucenter/member/contactUs?from=login&company_id=1");
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_kefu_button_click"));
            }
        });
        // Tapping the whole row toggles the box, and that change fires the listener below, so a
        // row tap and a box tap post the same events.
        findViewById(ResourceUtils.getViewId(this, "dlhm_ll_check")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBoxStatic(isChecked);
            }
        });
        // Wires the parent's third-party login buttons; it adds no listeners unless one of the
        // LoginHelper ordering flags is set.
        setupThirdLoginView();
    }

    @Override
    protected boolean checkArgeeAuth() {
        if (!checkBox.isChecked()) {
            showToast("请先勾选同意相关政策条款");
            return false;
        }
        return true;
    }

    /**
     * 同意与不同意关于事件的上报
     */
    private void checkBoxStatic(boolean isChecked) {
        if (isChecked) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_check_box_checked"));
        } else {
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_check_box_cancel_checked"));
        }
    }

    /**
     * Leaves this page for the phone login page or the main login page and then finishes it; view
     * is ignored, so callers pass null.
     */
    public void jumpToLoginActivity(View view) {
        if (LoginHelper.getInstance().isPhoneBeforeWechat()) {
            DLPhoneLoginActivity.actionStart(getProxyActivity(), true);
        } else {
            enterMainLoginActivity(that, false);
        }
        finish();
    }

    /**
     * Unlike the login button, this entry does not check the agreement box before calling login.
     */
    public void operatorsLogin(View view) {
        login();
    }

    /**
     * 根据运营商类型设置对应的信息
     */
    protected void setOperatorsInfo(String number, int type, String authUrl) {
        mAuthUrl = authUrl;
        TextView dlhmTvTips = (TextView) findViewById(ResourceUtils.getViewId(this, "dlhm_tv_tips"));
        TextView dlhmTvPhone = (TextView) findViewById(ResourceUtils.getViewId(this, "dlhm_tv_phone"));
        dlhmTvPhone.setText(number);
        String operatorsTypeString;
        switch (type) {
            case OPERATORS_TYPE_DIANXIN:
                dlhmTvTips.setText("中国电信认证");
                operatorsTypeString = "《中国电信认证服务条款》";
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_dx"));
                break;
            case OPERATORS_TYPE_YIDONG:
                dlhmTvTips.setText("中国移动认证");
                operatorsTypeString = "《中国移动认证服务条款》";
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_yd"));
                break;
            case OPERATORS_TYPE_LIANTONG:
                dlhmTvTips.setText("中国联通认证");
                operatorsTypeString = "《中国联通认证服务条款》";
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_lt"));
                break;
            default:
                jumpToLoginActivity(null);
                return;
        }
        setTvAuthString(operatorsTypeString);
    }

    /**
     * Builds prefix, carrier title, one-character separator, user title, one-character separator
     * and privacy title, and puts a clickable span on each title using offsets computed from the
     * string lengths. With the 7-character prefix and a 12-character carrier title, the spans
     * cover 7–19, 20–26 and 27–33.
     */
    private void setTvAuthString(String operatorsTypeString) {
        String authPrefix = "我已阅读并同意";
        String userAuthString = "《用户协议》";
        String privacyAuthString = "《隐私协议》";
        String authString = authPrefix + operatorsTypeString + "、" + userAuthString + "和" + privacyAuthString;
        final int blueColor = getResources().getColor(ResourceUtils.getColorId(this, "dlhm_main_color"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(authString);
        // Each span runs from start inclusive to end exclusive, matching SPAN_EXCLUSIVE_EXCLUSIVE
        // so text typed at the edges would not join a link.
        int start = authPrefix.length(), end = start + operatorsTypeString.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                jumpToThirdBrowser(mAuthUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(blueColor);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The +1 skips the single separator character; a longer separator would shift the
        // following spans onto the wrong text.
        start = end + 1;
        end = start + userAuthString.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_jump_terms_of_service_button_click"));
                jumpToThirdBrowser(LoginHelper.getInstance().getUserAgreementUrl(getProxyActivity()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(blueColor);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end + 1;
        // The privacy span runs to the end of the string, so nothing may be appended after the
        // privacy title.
        end = authString.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_jump_terms_of_service_button_click"));
                jumpToThirdBrowser(LoginHelper.getInstance().getPrivateUrl(getProxyActivity()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(blueColor);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView mDlhmTvAuth = (TextView) findViewById(ResourceUtils.getViewId(this, "dlhm_tv_auth"));
        mDlhmTvAuth.setText(spannableStringBuilder);
        // LinkMovementMethod is what lets the ClickableSpan onClick handlers fire; the transparent
        // highlight removes the press background on a tapped link.
        mDlhmTvAuth.setMovementMethod(LinkMovementMethod.getInstance());
        mDlhmTvAuth.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void initObserver() {
        HmLogUtils.e("initObserver loginObserver=" + mViewModel.loginObserver);
        ((DLLoginViewModel) mViewModel).loginObserver.observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject contentJson) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operator_login_success_no_checked"));
                SdkLoginUserInfo userInfo = new SdkLoginUserInfo();
                userInfo.setUserAccount(contentJson.optString("user_show_name"));
                userInfo.setPassword("");
                parserLogin(contentJson, userInfo);
            }
        });
    }

    public void startLogin(String token, String access_token, int one_click_type) {
        // Login type 5 is recorded before the request, so getLoginType reports it when
        // loginObserver delivers the result.
        mCurrentLoginType = 5;
        mViewModel.operatorsLogin(token, access_token, one_click_type);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void setTheme(int resid) {
        // The theme is applied to the proxy activity instead of this object.
        mProxyActivity.setTheme(resid);
    }

}
