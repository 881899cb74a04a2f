package com.seldalor.base_api.http;

/**
 * Values come back as plain strings, so callers parse them before reading fields.
 */
public interface IHttpProvider {

    /**
     * 获取公共参数
     *
     * @return JsonObject to String
     */
    String getPublicInfo();

    /**
     * 获取设备参数
     * @return JsonObject to String
     */
    String getDeviceInfo();

    /**
     * 获取调试信息
     */
    String getDebugInfo();

}
