/*
 * Callback interface that receives a map of string parameters through its single method.
 */
package com.vivo.applog.analytics.listener;

import java.util.Map;

/**
 * Description: 自动穿透透传参数回调接口
 */
public interface PierceParamsCallback {
    void onPierceParams(Map<String, String> params);
}
