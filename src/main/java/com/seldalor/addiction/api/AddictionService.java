package com.seldalor.addiction.api;

/**
 * 防沉迷服务（Api "addiction"）
 */
public interface AddictionService {

    /**
     * H5 实名结果
     */
    void onRealNameCallback(boolean success, String age);

    /**
     * 是否强制防沉迷
     */
    boolean isForceWallow();

    /**
     * 打开实名页面
     *
     * @param from 来源，如 "pay"
     */
    void openRealName(String from);

    /**
     * The three flags describe the call context: whether to show a tip, whether it runs at login,
     * and whether the server triggered it.
     */
    void requestIndulge(boolean showTip, boolean isOnLogin, boolean isServerCall);

    /**
     * 未实名是否可以支付
     */
    boolean noRealNameCanPay();

    /**
     * 长连接推送的实名结果：0 成功，1 审核中，2 失败
     */
    void socketRealNameResult(int forceType);

    /**
     * 触发防沉迷
     */
    void strikeAddiction();
}
