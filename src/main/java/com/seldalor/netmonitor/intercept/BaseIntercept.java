/*
 * Stores the context and URL filters shared by the interceptors and reports two kinds of failure
 * through NetReportHelper: a JSON reply whose ret is not 1, and an exception from a network call.
 * The two-argument startMonitor only stores its arguments, and subclasses register themselves in
 * the no-argument one.
 */
package com.seldalor.netmonitor.intercept;

import android.content.Context;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.netmonitor.helper.NetReportHelper;

import org.json.JSONObject;

public class BaseIntercept implements INetIntercept {

    protected String[] mFilterUselessUrl;
    protected Context mContext;

    @Override
    public void startMonitor(Context context, String[] filterUselessUrl) {

        mContext = context;

        mFilterUselessUrl = filterUselessUrl;
    }

    @Override
    public void startMonitor() {

    }

    @Override
    public void setFilterUselessUrl(String[] filterUselessUrl) {
        mFilterUselessUrl = filterUselessUrl;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Reports the response when its "ret" field is not 1.
     */
    protected void handlerResponseJSONObject(String url,String param, JSONObject paramJson) {
        // optInt yields 0 when ret is missing or not a number, so a reply without ret is reported
        // too.
        if (paramJson.optInt("ret") != 1) {
            NetReportHelper.reportNetInfo(url,param, "服务端返回ret不为1", paramJson.toString());
        }
    }

    protected void handlerNetException(String url,String param, Exception e) {
        HmLogUtils.w("handlerNetException -> " + url
                + " getLocalizedMessage=" + e.getLocalizedMessage()
                + "\n getMessage=" + e.getMessage());
        NetReportHelper.reportNetInfo(url, param, "网络异常",  e.getLocalizedMessage());
    }
}
