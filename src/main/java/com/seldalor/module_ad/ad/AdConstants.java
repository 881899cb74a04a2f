/*
 * Holds fixed failure messages that the reward-video ad classes pass to IAdPlayResult.onAdFail.
 */
package com.seldalor.module_ad.ad;

public class AdConstants {

    public static class AdConstantMsg {
        public static final String REWARD_VERIFY_FAIL = "奖励验证失败";
        public static final String AD_HAS_NOT_PLAY_COMPLETE = "广告没有播放完成";
        public static final String SKIP_VIDEO_AD_PLAY = "跳过了激励视频";
        public static final String VIDEO_AD_PLAY_ERROR = "激励视频播放错误";
    }

}
