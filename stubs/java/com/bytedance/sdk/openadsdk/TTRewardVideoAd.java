// Stand-in for Pangle/CSJ's com.bytedance.sdk.openadsdk.TTRewardVideoAd (ad SDK not served here): called members only.
// Showing plays the video: the reward is verified only when a test granted it with grantNextReward(); otherwise the
// viewer skips the video and closes it without a reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private static boolean sGrantNextReward;

    private final String codeId;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    /**
     * Test hook: the next shown video is watched to the end and its reward verified.
     */
    public static void grantNextReward() {
        sGrantNextReward = true;
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback here runs on the caller's thread before this returns, while with the real SDK
     * they follow the playback.
     */
    public void showRewardVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        boolean rewarded = sGrantNextReward;
        sGrantNextReward = false;
        listener.onAdShow();
        if (rewarded) {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, codeId, 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
        } else {
            listener.onSkippedVideo();
        }
        listener.onAdClose();
    }
}
