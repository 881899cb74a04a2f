/*
 * Connects the Baidu user-action SDK to the app's partner reporting: it fetches the OAID before
 * application setup, initializes the SDK with the action-set id and secret key from XML config,
 * and logs register and purchase actions while recording matching events through the statistics
 * helper. An activity created before application setup is held and replayed once setup finishes,
 * and active is ignored until then. Payments go through the base class's server reporting, which
 * calls back into realReportPay with the amount to report.
 */
package com.seldalor.statistics.impl.baidu;

import android.app.Activity;
import android.app.Application;

import com.baidu.mobads.action.BaiduAction;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_device.common.OaidManage;
import com.seldalor.common_device.interfaces.IOaidCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.statistics.StatisticsHelper;
import com.seldalor.statistics.base.BasePartners;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度统计
 */
public class BaiDuNewStatistics extends BasePartners {
    private Application mContext;
    private String baiduId;
    private String baiduAppKey;
    private String mOaid;

    /**
     * Set only in onApplicationCreate; gates active and onCreate.
     */
    private boolean mApplicationInited = false;
    private Activity mActivityBak;

    @Override
    public void onApplicationCreate(Application application) {
        baiduId = XmlUtil.getStringValue(application, "baidu_user_action_set_id");
        mContext = application;
        baiduAppKey = XmlUtil.getStringValue(application, "baidu_app_secret_key");
        mApplicationInited = true;
        // Runs before the replay below so the held activity is processed after the SDK settings
        // are applied.
        baiduRealInit(mContext);
        if (mActivityBak != null) {
            active();
            onCreate(mActivityBak);
        }
    }

    @Override
    protected void interceptApplicationCreate(final IInterceptApplicationCreate iInterceptApplicationCreate) {
        OaidManage.initOaid(mApplication, new IOaidCallback() {
            @Override
            public void onOaidCallback(String oaid) {
                HmLogUtils.d("oaid==>" + oaid);
                // Kept for baiduRealInit, which passes it to the SDK, and shared with DeviceInfo
                // before the interceptor is told to continue.
                mOaid = oaid;
                DeviceInfo.getInstance().setOaid(mOaid);
                iInterceptApplicationCreate.onFinish();
            }
        });
    }

    /**
     * 百度初始化
     */
    private void baiduRealInit(Application application) {
        BaiduAction.setOaid(mOaid);
        // When the host application class is present, init and log printing are skipped here,
        // while the later settings are still applied.
        if (!hotFixInitInHost()) {//热修复保护
            HmLogUtils.d("baidu_action =" + baiduId);
            // Long.parseLong throws NumberFormatException if the configured id is missing or not
            // numeric.
            BaiduAction.init(application, Long.parseLong(baiduId), baiduAppKey);
            BaiduAction.setPrintLog(true);
        }
        BaiduAction.enableClip(true);
        BaiduAction.setActivateInterval(application, 7);
        BaiduAction.setPrivacyStatus(1); // 隐私状态
    }

    @Override
    protected boolean startHook() {
        return false;
    }

    /**
     * 激活，应用未初始化时跳过
     */
    @Override
    public void active() {
        if (!mApplicationInited) {
            return;
        }
        super.active();
    }

    /**
     * 应用未初始化时先保存 activity，初始化后再处理
     */
    @Override
    public void onCreate(Activity activity) {
        if (!mApplicationInited) {
            // Only the latest activity is kept; an earlier held one is replaced.
            mActivityBak = activity;
            return;
        }
        super.onCreate(activity);
        //上报统计
        StatisticsHelper.payEventRecord("baidu_active_officail", baiduId, null);
    }

    @Override
    public void register(String userId) {
        BaiduAction.logAction("REGISTER");
        StatisticsHelper.payEventRecord("baidu_register_officail", baiduId, null);
    }

    @Override
    public void payComplete(SdkPayInfo payInfo) {
        // A null payment is dropped without any report.
        if (payInfo == null) {
            return;
        }
        reportPayWithServer(payInfo);
    }

    @Override
    protected void realReportPay(SdkPayInfo payInfo, int reportMoney) {
        try {
            SdkPayInfo reportPayInfo = copySdkPayInfo(payInfo, reportMoney);
            JSONObject actionParam = new JSONObject();
            // The amount comes from the copy built with reportMoney, not from the original
            // payment.
            actionParam.put("purchase_money", reportPayInfo.getTotal_charge());

            HmLogUtils.d("realReportPay reportMoney=" + reportMoney);
            BaiduAction.logAction("PURCHASE", actionParam);
            StatisticsHelper.payEventRecord("baidu_pay_officail", baiduId, reportPayInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void reportPayOverTime(SdkPayInfo payInfo) {
        StatisticsHelper.payEventRecord("baidu_pay_time_out", baiduId, payInfo);
    }

    @Override
    protected String getThirdAppId() {
        return baiduId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void defaultRequestPermissionsResult() {
        HmLogUtils.d("defaultRequestPermissionsResult");
        String[] permissions = {"android.permission.READ_PHONE_STATE"};
        int[] grantResults = {0};
        BaiduAction.onRequestPermissionsResult(1024, permissions, grantResults);
    }

    /**
     * Detects the host application class by name; any exception from the lookup counts as absent.
     */
    private boolean hotFixInitInHost() {
        try {
            Class.forName("com.seldalor.sdk.SdkHostApplication");
            return true;
        } catch (Exception e) {

        }
        return false;
    }
}
