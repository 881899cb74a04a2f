// Stand-in for GroMore's com.bytedance.msdk.api.v2.ad.reward.GMRewardAd (ad SDK not served here): called members only.
// Loading answers on the main thread: a failure when the SDK was not initialised, the ad unit id is empty or the slot
// names no user; otherwise loaded and cached. Showing plays the video; the server-side reward check passes only when
// a test granted it with grantNextReward(). After skipNextVideo() the viewer skips the next video and closes it, so
// there is no reward check at all.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    private static boolean sGrantNextReward;
    private static boolean sSkipNextVideo;

    private final String adUnitId;
    private GMRewardedAdListener listener;
    private boolean loaded;

    /**
     * Test hook: the next shown video is watched to the end and its reward verified.
     */
    public static void grantNextReward() {
        sGrantNextReward = true;
    }

    /**
     * Test hook: the viewer skips the next shown video and closes it.
     */
    public static void skipNextVideo() {
        sSkipNextVideo = true;
    }

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(final GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!GMMediationAdSdk.configLoadSuccess()) {
                    callback.onRewardVideoLoadFail(new AdError(40000, "sdk not init"));
                } else if (TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(adSlot.getUserID())) {
                    callback.onRewardVideoLoadFail(new AdError(40004, "ad unit id or user id is empty"));
                } else {
                    loaded = true;
                    callback.onRewardVideoAdLoad();
                    callback.onRewardVideoCached();
                }
            }
        });
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * All listener callbacks run on the caller's thread before this returns, while with the real
     * SDK they arrive as the video plays and closes.
     */
    public void showRewardAd(Activity activity) {
        if (listener == null) {
            return;
        }
        if (!loaded) {
            listener.onRewardedAdShowFail(new AdError(40001, "ad not loaded"));
            return;
        }
        final boolean rewarded = sGrantNextReward;
        sGrantNextReward = false;
        listener.onRewardedAdShow();
        if (sSkipNextVideo) {
            sSkipNextVideo = false;
            listener.onSkippedVideo();
            listener.onRewardedAdClosed();
            return;
        }
        listener.onVideoComplete();
        listener.onRewardVerify(new RewardItem() {
            @Override
            public boolean rewardVerify() {
                return rewarded;
            }
        });
        listener.onRewardedAdClosed();
    }
}
