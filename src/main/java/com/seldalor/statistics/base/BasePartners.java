/*
 * Gives statistics partners a common base in which every callback has an empty default, so a
 * subclass overrides only what it reports. Attach stores the Application, and the final
 * onApplicationCreate then runs an overridable interception step whose onFinish continues
 * initialization, either through a HookApplication instance or by calling
 * onApplicationCreate(Application) directly. Role uploads are split by action code, and payments
 * can be gated by a server answer that chooses between realReportPay and reportPayOverTime.
 */
package com.seldalor.statistics.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.statistics.StatisticsHelper;
import com.seldalor.statistics.hook.HookApplication;
import com.seldalor.statistics.hook.HookInstrumentation;
import com.google.gson.Gson;

public abstract class BasePartners implements IStatisticsPartners {

    protected Application mApplication;
    protected Activity mActivity;

    /**
     * Partner initialization entry point, reached only from onApplicationCreate() after attach has
     * set mApplication; it does nothing unless overridden.
     */
    public void onApplicationCreate(Application application) {

    }

    @Override
    public final void onApplicationAttach(Application application) {
        // Final, so subclasses cannot skip storing the Application that initialization later
        // passes on.
        this.mApplication = application;
    }

    @Override
    public final void onApplicationCreate() {
        // The default interception calls onFinish at once on the same thread; an override can hold
        // initialization back, and never calling onFinish means the partner is never initialized.
        interceptApplicationCreate(new IInterceptApplicationCreate() {
            @Override
            public void onFinish() {
                if (startHook()) {
                    hookApplicationCreate();
                } else {
                    onApplicationCreate(mApplication);
                }
            }
        });
    }

    /**
     * Creates a HookApplication through HookInstrumentation with mApplication as context, gives it
     * a callback that runs onApplicationCreate(mApplication), then asks the instrumentation to
     * call its onCreate.
     */
    private void hookApplicationCreate() {
        HookInstrumentation instrumentation = new HookInstrumentation();
        try {
            HookApplication hookApplication = (HookApplication) instrumentation.newApplication(getClass().getClassLoader(),
                    "com.seldalor.statistics.hook.HookApplication", mApplication);
            hookApplication.setStatisticsApplication(new IStatisticsApplication() {
                @Override
                public void onCreate() {
                    onApplicationCreate(mApplication);
                }
            });
            instrumentation.callApplicationOnCreate(hookApplication);
        } catch (ClassNotFoundException e) {
            // If the class cannot be found, accessed or instantiated, the trace is printed and the
            // partner's onApplicationCreate(Application) does not run at all.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void active() {

    }

    @Override
    public void register(String userID) {

    }

    @Override
    public void login(String userID, SdkUserInfo unionUserInfo) {

    }

    /**
     * 统一不同 用户角色上报方式
     */
    @Override
    public final void uploadUserData(SdkRoleInfo sdkRoleInfo) {
        // 1: enter server, 2: create role, 3: level up
        switch (sdkRoleInfo.getAction()) {
            // Action codes outside 1 to 3 match no case, so nothing is reported for them.
            case 1:
                enterServer(sdkRoleInfo);
                break;
            case 2:
                createRole(sdkRoleInfo);
                break;
            case 3:
                upgrade(sdkRoleInfo);
                break;
        }
    }

    @Override
    public void createRole(SdkRoleInfo sdkRoleInfo) {

    }

    @Override
    public void upgrade(SdkRoleInfo sdkRoleInfo) {

    }

    @Override
    public void enterServer(SdkRoleInfo sdkRoleInfo) {

    }

    @Override
    public void payComplete(SdkPayInfo payInfo) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onCreate(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 实名认证回调
     */
    @Override
    public void onRealName(boolean isLogin) {

    }

    /**
     * 统一 支付方式
     */
    protected String transferPayType(SdkPayInfo payInfo) {
        // Only 1001 maps to "weixin"; 1002 to 1005 and every unlisted code, e.g. 9999, fall to
        // "zhifubao".
        String payType;
        switch (payInfo.getPay_type()) {
            case 1001:
                payType = "weixin";
                break;
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                payType = "zhifubao";
                break;
            default:
                payType = "zhifubao";
                break;
        }
        return payType;
    }

    /**
     * Application 创建前的拦截（如等待 oaid），完成后 onFinish 继续初始化
     */
    protected interface IInterceptApplicationCreate {
        void onFinish();
    }

    protected void interceptApplicationCreate(IInterceptApplicationCreate iInterceptApplicationCreate) {
        // No waiting by default: initialization continues immediately.
        iInterceptApplicationCreate.onFinish();
    }

    /**
     * 是否通过 HookApplication 初始化渠道
     */
    protected boolean startHook() {
        // Returning false makes onFinish call onApplicationCreate(Application) directly instead of
        // going through HookApplication.
        return true;
    }

    /**
     * 由服务器回传比例决定是否上报支付：允许时 realReportPay，否则 reportPayOverTime
     */
    protected void reportPayWithServer(final SdkPayInfo payInfo) {
        HmLogUtils.d("reportPayWithServer appId=" + getThirdAppId());
        StatisticsHelper.gdtPercentEvent("pay", payInfo.getUser_id(), new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean report) {
                // Boolean.TRUE.equals treats a null answer like false, so only an explicit true
                // reports the full total_charge; false, null and a failed request all go to
                // reportPayOverTime.
                if (Boolean.TRUE.equals(report)) {
                    realReportPay(payInfo, payInfo.getTotal_charge());
                } else {
                    reportPayOverTime(payInfo);
                }
            }

            @Override
            public void onFailure(String msg) {
                reportPayOverTime(payInfo);
            }
        });
    }

    /**
     * 上报支付，reportMoney 为上报金额（分）
     */
    protected void realReportPay(SdkPayInfo payInfo, int reportMoney) {

    }

    protected void reportPayOverTime(SdkPayInfo payInfo) {

    }

    protected String getThirdAppId() {
        return "";
    }

    /**
     * 复制订单信息，金额替换为上报金额（分）
     */
    protected SdkPayInfo copySdkPayInfo(SdkPayInfo payInfo, int reportMoney) {
        Gson gson = GsonCreator.create();
        // The JSON round trip builds a separate SdkPayInfo, so setting the amount leaves the
        // caller's order untouched; e.g. reportMoney 600 gives a copy with total_charge 600 while
        // the original keeps its own value.
        SdkPayInfo copyPayInfo = gson.fromJson(gson.toJson(payInfo), SdkPayInfo.class);
        copyPayInfo.setTotal_charge(reportMoney);
        return copyPayInfo;
    }
}
