/*
 * A callback for an ad playback: one method reports success, the other reports failure with a
 * message.
 */
package com.seldalor.module_ad.interfaces;

public interface IAdPlayResult {

    /**
     * 广告播放成功
     */
    void onAdSuccess();

    /**
     * 广告播放失败
     */
    void onAdFail(String msg);
}
