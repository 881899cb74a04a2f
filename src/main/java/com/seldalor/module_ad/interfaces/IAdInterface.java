/*
 * A contract for an ad provider. Initialisation takes a Context. Playing a rewarded video takes an
 * Activity and a position id, and the result comes back through an IAdPlayResult callback.
 */
package com.seldalor.module_ad.interfaces;

import android.app.Activity;
import android.content.Context;

public interface IAdInterface {

    /**
     * 初始化广告
     */
    void initAd(Context context);


    /**
     * 播放广告回调
     */
    void showRewardVideo(Activity activity, String adPositionId, IAdPlayResult iAdPlayResult);
}
