package com.seldalor.base_api.addiction;

/**
 * 防沉迷（实名）结果回调
 */
public interface IAddictionCallback {

    /**
     * @param success 是否通过实名
     * @param age     年龄
     * @param message 描述
     */
    void onResult(boolean success, int age, String message);
}
