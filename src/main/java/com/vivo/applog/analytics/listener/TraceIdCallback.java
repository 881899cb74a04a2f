/*
 * Callback interface that receives one trace identifier string through its single method.
 */
package com.vivo.applog.analytics.listener;

/**
 * Description:  上报事件TraceID回调接口
 */
public interface TraceIdCallback {
    void onTraceId(String traceId);
}
