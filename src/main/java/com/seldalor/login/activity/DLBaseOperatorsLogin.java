/*
 * Base class for the carrier one-tap login page. Subclasses implement `login`, report the detected
 * number and carrier through `setOperatorsInfo`, and call `startLogin` with the carrier token.
 * `setOperatorsInfo` fills in the phone, the carrier caption and a three-link agreement line. The
 * `DLLoginViewModel` result then reaches `initObserver`, which builds the user info and hands it
 * to `parserLogin`. Most clicks and page states are reported as `EventMessage` events through
 * `ObserverManager`, and when the "isAli" intent extra is set, `attach` copies proxy-activity
 * state into this instance by reflection.
 */
package com.seldalor.login.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.seldalor.login.R;
import com.seldalor.login.vm.DLLoginViewModel;
import com.seldalor.sdk.dynamic.internal.DLPluginPackage;
import com.seldalor.support.model.BaseModel;
import com.seldalor.support.observer.Observer;
import com.seldalor.support.vm.BaseViewModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class DLBaseOperatorsLogin<M extends BaseModel, VM extends BaseViewModel<M>> extends DLBaseLoginActivity<M, VM> {
    /**
     * Holds the carrier terms URL from the last `setOperatorsInfo` call; the first link in the
     * agreement text opens it.
     */
    private String mAuthUrl;
    protected static final int OPERATORS_TYPE_DIANXIN = 1;
    protected static final int OPERATORS_TYPE_YIDONG = 2;
    protected static final int OPERATORS_TYPE_LIANTONG = 3;

    protected static final String OPERATORS_TYPE_DIANXIN_AUTH_URL = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true";
    protected static final String OPERATORS_TYPE_YIDONG_AUTH_URL = "https://wap.cmpassport.com/resources/html/contract.html";
    protected static final String OPERATORS_TYPE_LIANTONG_AUTH_URL = "https://ms.zzx9.cn/html/oauth/protocol2.html";

    @EventPoint(event = "dl_sdk_operate_pager_all", onceEvent = "dl_sdk_operate_pager_first", onceKey = "dl_sdk_operate_pager_first")
    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        // `super.attach` must run first, because the lines below read `mProxyActivity`, which it
        // sets.
        super.attach(proxyActivity, pluginPackage);
        // 处理阿里h5拦截
        boolean isAli = mProxyActivity.getIntent().getBooleanExtra("isAli", false);
        HmLogUtils.e("isAli==>" + isAli);
        // When "isAli" is true, this instance is prepared to act as a real activity: it is pushed
        // onto `ActivityStack`, `mFrom` is set to 1, and the proxy's intent and base context are
        // adopted.
        if (isAli) {
            ActivityStack.pushActivity(that);
            mFrom = 1;
            setIntent(mProxyActivity.getIntent());
            attachBaseContext(mProxyActivity.getBaseContext());
            // Copies the proxy's `mActivityInfo` and `mApplication` into this instance, then calls
            // `attachHost` on its `mFragments` with a null `Fragment` argument. Any failure is
            // only printed.
            try {
                setField(mProxyActivity, "mActivityInfo", this);
                setField(mProxyActivity, "mApplication", this);
                Object mFragments = getField(this, "mFragments");
                invokeMethod(mFragments, mFragments.getClass(), "attachHost", new Class[]{Fragment.class}, new Object[]{null});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Kept in a separate try block, so this second fragment-attach attempt still runs even
            // if the first block threw.
            try {
                Class FragmentContainer = Class.forName("android.app.FragmentContainer");
                Object mFragments = getField(this, "mFragments");
                Object mContainer = getField(this, "mContainer");
                invokeMethod(mFragments, mFragments.getClass(),
                        "attachActivity", new Class[]{Activity.class, FragmentContainer,
                                Fragment.class}, new Object[]{that, mContainer, null});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reports the page view twice: as an event on every visit, and as a once-only event under
        // the "dl_sdk_operate_pager_first" key.
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_all", ""));
        ObserverManager.getInstance().notifyObserversOnce("dl_sdk_operate_pager_first",new EventMessage("dl_sdk_operate_pager_first", ""));
    }

    @Override
    public void setTheme(int resid) {
        // Applies the theme to the proxy activity, which is the window the user actually sees.
        mProxyActivity.setTheme(resid);
    }

    private Object getField(Object obj, String fieldName) throws Exception {
        // The field is looked up on `android.app.Activity` itself, so it resolves the same way
        // whatever the runtime subclass is. A missing field throws, and the callers in `attach`
        // catch that.
        Field field = Activity.class.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    private void setField(Object obj, String fieldName, Object value) throws Exception {
        Field field = Activity.class.getDeclaredField(fieldName);
        field.setAccessible(true);
        // Reads the named Activity field from `obj` and writes that value into `value`. In
        // `attach` this copies from the proxy activity into this instance.
        field.set(value, field.get(obj));
    }

    private void invokeMethod(Object obj, Class cls, String methodName, Class[] types, Object[] args) throws Exception {
        // Only methods declared directly on `cls` are found; the lookup does not search
        // superclasses.
        Method m = cls.getDeclaredMethod(methodName, types);
        m.setAccessible(true);
        m.invoke(obj, args);
    }

    @Override
    protected int getLoginType() {
        return TYPE_LOGIN_OPERATORS;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_layout_operators_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    protected void initListener() {
        // The "other login" button reports a click event and then swaps this page for the general
        // login page.
        findViewById(R.id.dlhm_other_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_other_login_type_button_click"));
                jumpToLoginActivity(null);
            }
        });
        final CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
        findViewById(R.id.dlhm_tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks this page's own `checkBox` rather than calling `checkArgeeAuth`, so the
                // agreement state stored in `LoginHelper` is not consulted here.
                if (!checkBox.isChecked()) {
                    showToast("请先勾选同意相关政策条款");
                } else {
                    ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_login_button_click"));
                    login();
                }
            }
        });
        // Unlike the service listener in the base `init`, this one reports an event and does not
        // consult `interceptServiceEvent`.
        findViewById(R.id.dlhm_iv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_kefu_button_click"));
                jumpToThirdBrowser("https://m.game-portal.example/ucenter/member/contactUs?from=login&company_id=1");
            }
        });
        findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_check_box_click"));
                // Toggling the box fires the change listener below, so one tap on the row sends
                // both a click event and a checked or unchecked event.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBoxStatic(isChecked);
            }
        });
    }

    /**
     * Sends a different event for ticking and for unticking the agreement box.
     */
    private void checkBoxStatic(boolean isChecked) {
        if (isChecked) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_check_box_checked"));
        } else {
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_check_box_cancel_checked"));
        }
    }

    public void jumpToLoginActivity(View view) {
        // Passes `false` for `isHideClose`, so the general login page keeps its close button; this
        // page is then finished.
        DLLoginActivity.actionStart(that, false);
        finish();
    }

    /**
     * 运营商一键登录，由子类实现
     */
    public void operatorsLogin(View view) {
        // Takes a `View` so it can be bound as a click handler, and simply delegates to the
        // subclass's `login`.
        login();
    }

    protected abstract void login();

    /**
     * Example: type 2 shows "中国移动认证" and uses "《中国移动认证服务条款》" as the first link. Any type other
     * than 1, 2 or 3 opens the general login page and returns before the agreement text is built.
     */
    protected void setOperatorsInfo(String mobileNumber, int type, String auth_url) {
        mAuthUrl = auth_url;
        TextView tvTips = (TextView) findViewById(R.id.dlhm_tv_tips);
        TextView tvPhone = (TextView) findViewById(R.id.dlhm_tv_phone);
        // The phone number is shown before the carrier type is checked, so it is set even when an
        // unknown type sends the user to the general login page.
        tvPhone.setText(mobileNumber);
        String authString = "";
        switch (type) {
            case OPERATORS_TYPE_DIANXIN:
                tvTips.setText("中国电信认证");
                authString = "《中国电信认证服务条款》";
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_dx"));
                break;
            case OPERATORS_TYPE_YIDONG:
                tvTips.setText("中国移动认证");
                authString = "《中国移动认证服务条款》";
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_yd"));
                break;
            case OPERATORS_TYPE_LIANTONG:
                tvTips.setText("中国联通认证");
                authString = "《中国联通认证服务条款》";
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_lt"));
                break;
            default:
                jumpToLoginActivity(null);
                return;
        }
        setTvAuthString(authString);
    }

    /**
     * Builds "我已阅读并同意" + carrier terms + "、" + "《用户协议》" + "和" + "《隐私协议》" and makes each of the
     * three titles a separate clickable span in the main color.
     */
    private void setTvAuthString(final String operatorsTypeString) {
        final String tips = "我已阅读并同意";
        final String userAuth = "《用户协议》";
        final String privacyAuth = "《隐私协议》";
        String authString = tips + operatorsTypeString + "、" + userAuth + "和" + privacyAuth;
        final int blueColor = that.getResources().getColor(R.color.dlhm_main_color);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(authString);
        // Example with "《中国电信认证服务条款》" (12 chars): the carrier span covers 7 to 19, "、" sits at 19,
        // the user span covers 20 to 26, "和" sits at 26, and the privacy span covers 27 to 33.
        int start = tips.length();
        int end = start + operatorsTypeString.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_jump_terms_of_service_button_click"));
                jumpToThirdBrowser(mAuthUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(blueColor);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The +1 skips the one-character separator ("、" here, "和" below) between link titles.
        start = end + 1;
        end = start + userAuth.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_jump_terms_of_service_button_click"));
                jumpToThirdBrowser("https://m.game-portal.example/notice/detail?n_id=627&hide_top=1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(blueColor);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end + 1;
        // The last span runs to the end of the string, which is exactly where "《隐私协议》" ends.
        end = authString.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_operators_jump_terms_of_service_button_click"));
                jumpToThirdBrowser("https://m.game-portal.example/notice/detail?n_id=628&hide_top=1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(blueColor);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView mDlhmTvAuth = (TextView) findViewById(R.id.dlhm_tv_auth);
        mDlhmTvAuth.setText(spannableStringBuilder);
        // `LinkMovementMethod` is what makes the spans respond to taps; the transparent highlight
        // color hides the tap highlight.
        mDlhmTvAuth.setMovementMethod(LinkMovementMethod.getInstance());
        mDlhmTvAuth.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void initObserver() {
        ((DLLoginViewModel) mViewModel).loginObserver.observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject contentJson) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operator_login_success_no_checked"));
                SdkLoginUserInfo loginInfo = new SdkLoginUserInfo();
                loginInfo.setUserAccount(contentJson.optString("user_show_name"));
                // The password is left empty because carrier login gives the user none; only the
                // account display name comes from the response.
                loginInfo.setPassword("");
                parserLogin(contentJson, loginInfo);
            }
        });
    }

    /**
     * Sends the number, carrier token and carrier code to the view model; the result comes back
     * through `loginObserver` in `initObserver`.
     */
    public void startLogin(String mobileNumber, String token, int operatorInfo) {
        ((DLLoginViewModel) mViewModel).operatorsLogin(mobileNumber, token, operatorInfo);
    }

    @Override
    public void onBackPressed() {

    }
}
