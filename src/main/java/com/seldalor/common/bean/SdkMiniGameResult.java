/*
 * Pairs a clear flag with a level string; both fields are public and can be reassigned after
 * construction.
 */
package com.seldalor.common.bean;

/**
 * 小游戏结果（com.seldalor.minigame.result.notify）
 */
public class SdkMiniGameResult {
    /*是否通关*/
    public boolean result;
    /*关卡*/
    public String level;

    public SdkMiniGameResult(boolean result, String level) {
        this.result = result;
        this.level = level;
    }
}
