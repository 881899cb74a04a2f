// Stand-in for Pangle/CSJ's com.bytedance.sdk.openadsdk.TTAdNative (ad SDK not served here): called members only.
// Loading answers on the main thread, as the real SDK does: an error when the SDK was not initialised or the slot
// has no valid code id (CSJ code ids are digits), otherwise a loaded (and cached) rewarded video for that code id.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.isInitSuccess()) {
                    listener.onError(4000, "sdk not init");
                    return;
                }
                if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId()) || !TextUtils.isDigitsOnly(adSlot.getCodeId())) {
                    listener.onError(40006, "code id is invalid");
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.getCodeId());
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
