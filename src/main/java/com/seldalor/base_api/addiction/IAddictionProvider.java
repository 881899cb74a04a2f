package com.seldalor.base_api.addiction;

/**
 * 防沉迷提供者api
 */
public interface IAddictionProvider {

    /**
     * 接入防沉迷
     *
     * @param strikeWithLoginRep 登录后是否立即触发防沉迷
     * @param checkIndulgeUrl    防沉迷查询地址
     * @param realNameUrl        实名页面地址
     * @param addictionCallback  实名结果回调
     */
    void registerAssemble(boolean strikeWithLoginRep, String checkIndulgeUrl, String realNameUrl,
                          IAddictionCallback addictionCallback);

    /**
     * H5 实名结果
     */
    void onRealNameCallback(boolean success, String message);

    /**
     * 是否强制防沉迷
     */
    boolean isForceWallow();

    /**
     * 打开实名页面
     */
    void openRealNameUI(String from);

    /**
     * 触发防沉迷
     */
    void strikeAddiction();
}
