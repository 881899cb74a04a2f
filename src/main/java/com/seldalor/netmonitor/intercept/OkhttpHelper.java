/*
 * OkHttp interceptor that startMonitor hands to BHttpUtil, and that checks each call whose URL
 * filterUselessUrl accepts. The response is peeked and parsed as JSON, and a non-JSON body, a ret
 * other than 1, or an exception from the call goes to NetReportHelper with the request body as
 * text. The context and filters come from BaseIntercept and must be set first, since the context
 * seeds the shared trace id.
 */
package com.seldalor.netmonitor.intercept;

import android.text.TextUtils;

import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.netmonitor.helper.NetReportHelper;
import com.seldalor.okhttp3.Interceptor;
import com.seldalor.okhttp3.MediaType;
import com.seldalor.okhttp3.Request;
import com.seldalor.okhttp3.RequestBody;
import com.seldalor.okhttp3.Response;
import com.seldalor.okhttp3.ResponseBody;
import com.seldalor.okio.Buffer;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpHelper extends BaseIntercept implements Interceptor {


    public OkhttpHelper() {

    }

    @Override
    public void startMonitor() {
        super.startMonitor();

        // Hands this instance to BHttpUtil, because BaseIntercept's own startMonitor does nothing.
        BHttpUtil.initHttpUtil(this);
    }

    /**
     * Returns true when the URL should be monitored. It returns false for the report endpoint
     * itself, so reports are not reported again, for URLs containing androidRequestDomain, and for
     * URLs containing any mFilterUselessUrl entry.
     */
    private boolean filterUselessUrl(String reqUrl) {
        if (TextUtils.equals(reqUrl, NetReportHelper.NET_REPORT_URL)) {
            return false;
        }

        if (reqUrl.contains("androidRequestDomain")) {
            return false;
        }

        if (mFilterUselessUrl != null && mFilterUselessUrl.length != 0) {
            for (String uselessUrl : mFilterUselessUrl) {
                if (reqUrl.contains(uselessUrl)) return false;
            }
        }
        return true;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        // Set once, as the device UUID followed by epoch seconds; it stays empty while no context
        // is set.
        if (TextUtils.isEmpty(NetReportHelper.sTraceId) && mContext!=null){
            NetReportHelper.sTraceId = StaticInfo.getDeviceUUID(mContext) + System.currentTimeMillis() / 1000;
            ;
        }

        Request request = chain.request();

        try {
            Response originalResponse = chain.proceed(request);
            if (filterUselessUrl(request.url().toString())) {
                try {
                    handlerOkHttpResponse(request.url().toString(), request.body(), originalResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return originalResponse;
        } catch (Exception e) {
            HmLogUtils.e("intercept Exception url =" + request.url().toString());
            if (filterUselessUrl(request.url().toString())) {
                handlerNetException(request.url().toString(), getRequestBody(request.body()), e);
            }
            // Rethrown after reporting, so callers see the same failure.
            throw e;
        }
    }

    /**
     * Uses the declared charset, or UTF-8 when none is declared; a null body or a write failure
     * gives an empty string.
     */
    public static String getRequestBody(RequestBody requestBody) throws IOException {
        Buffer requestBuffer = new Buffer();
        Charset UTF8 = Charset.forName("UTF-8");
        try {
            requestBody.writeTo(requestBuffer);
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                UTF8 = contentType.charset(UTF8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return requestBuffer.readString(UTF8);
    }

    private void handlerOkHttpResponse(String url, RequestBody requestBody, Response originalResponse)
            throws IOException {

        // 从 originalResponse 返回数据中查看是否按预期返回
        ResponseBody responseBody = originalResponse.peekBody(1024 * 1024);

        String respondBodyStr = responseBody.string();

        try {
            JSONObject jsonObject = new JSONObject(respondBodyStr);
            if (jsonObject.optInt("ret") != 1) {
                handlerResponseJSONObject(url, getRequestBody(requestBody), jsonObject);
            }
        } catch (Exception e) {
            // Any exception other than JSONException inside the try gets a separate reason label.
            if (e instanceof JSONException) {
                NetReportHelper.reportNetInfo(url, getRequestBody(requestBody), "返回数据不是json格式", respondBodyStr);
            } else {
                NetReportHelper.reportNetInfo(url, getRequestBody(requestBody), "其他数据异常", respondBodyStr);
            }
            e.printStackTrace();
        }

    }
}
