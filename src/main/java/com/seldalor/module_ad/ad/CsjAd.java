/*
 * Plays rewarded videos through the TTAdSdk. initAd first runs the base config load, then starts
 * the SDK with the configured app id and only logs the init result. showRewardVideo stores the
 * caller's callback, clears the reward flag, loads an ad for the given or configured position id
 * and shows it as soon as it loads. The shared rewardAdInteractionListener turns SDK events into
 * calls on that callback. onVideoError and onSkippedVideo only record a message in mAdFailMessage,
 * which onAdClose reports when no verified reward arrived.
 */
package com.seldalor.module_ad.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PackageUtils;
import com.seldalor.module_ad.interfaces.IAdPlayResult;

public class CsjAd extends BaseAd {

    private static final String TAG = CsjAd.class.getName();

    private TTRewardVideoAd mTtRewardVideoAd;

    @Override
    public void initAd(Context context) {
        super.initAd(context);
        // mAdAppId comes from super.initAd, so it is null here when the config asset was missing
        // or unreadable.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(mAdAppId)
                .useTextureView(true)
                .appName(PackageUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(new int[]{4})
                .supportMultiProcess(false)
                .asyncInit(true)
                .build();
        // Init failure is only logged; showRewardVideo does not check whether init succeeded.
        TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                HmLogUtils.d(TAG + " success");
            }

            @Override
            public void fail(int code, String msg) {
                HmLogUtils.d(TAG + " fail code:" + code + "---" + msg);
            }
        });
    }

    @Override
    public void showRewardVideo(Activity activity, String posId, IAdPlayResult adPlayResult) {
        // An empty or null posId falls back to the configured ad_pos_id. For example,
        // showRewardVideo(a, "", cb) loads the position from the config asset.
        if (TextUtils.isEmpty(posId)) {
            posId = mPositionId;
        }
        // The callback and flags are fields of this object, so one show at a time is assumed; a
        // new show replaces the callback that later events reach.
        this.mAdPlayResult = adPlayResult;
        // reward state belongs to a single show
        this.mAdReworded = false;
        TTAdManager adManager = TTAdSdk.getAdManager();
        // A fresh loader is created per call and bound to the activity that was passed in.
        TTAdNative adNative = adManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(posId).
                setAdLoadType(TTAdLoadType.LOAD).build();
        HmLogUtils.d(TAG + " posId=" + posId);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String s) {
                HmLogUtils.d(TAG + " onError-----" + code + " s----" + s);
                // Load errors go straight to the callback as the fixed load-failure text followed
                // by the SDK message.
                mAdFailMessage = "广告加载失败：" + s;
                onAdGetRewordFail(mAdFailMessage);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The ad is shown as soon as it loads; the cached callbacks below only log.
                mTtRewardVideoAd = ttRewardVideoAd;
                mTtRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
                mTtRewardVideoAd.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
                HmLogUtils.d(TAG + " onRewardVideoCached");
            }


            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                HmLogUtils.d(TAG + " onRewardVideoCached");
            }
        });
    }

    /**
     * One listener instance serves every show of this object and reads the fields of whichever
     * show is current.
     */
    private TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener =
            new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    HmLogUtils.d(TAG + " onAdShow");
                }

                @Override
                public void onAdVideoBarClick() {
                    HmLogUtils.d(TAG + " onAdVideoBarClick");
                }

                @Override
                public void onAdClose() {
                    HmLogUtils.d(TAG + " onAdClose");
                    // Closing without a verified reward reports failure with whatever
                    // mAdFailMessage holds. That is the skip or video-error text if one was
                    // recorded, otherwise the value left from an earlier show, or null.
                    if (!mAdReworded) {
                        onAdGetRewordFail(mAdFailMessage);
                    }
                }

                @Override
                public void onVideoComplete() {
                    HmLogUtils.d(TAG + " onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    HmLogUtils.d(TAG + " onVideoError");
                    // Only records the reason; the failure is delivered when the ad closes.
                    mAdFailMessage = AdConstants.AdConstantMsg.VIDEO_AD_PLAY_ERROR;
                }

                @Override
                public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                    HmLogUtils.d(TAG + " onRewardVerify rewardVerify=" + b);
                    // b is the verification result. On true, the flag is set before success is
                    // reported, so onAdClose will not also report failure.
                    if (b) {
                        mAdReworded = true;
                        onAdGetRewordSuccess();
                    } else {
                        onAdGetRewordFail(AdConstants.AdConstantMsg.REWARD_VERIFY_FAIL);
                    }
                }

                @Override
                public void onRewardArrived(boolean b, int i, Bundle bundle) {
                    HmLogUtils.d(TAG + " onRewardArrived");
                }

                @Override
                public void onSkippedVideo() {
                    HmLogUtils.d(TAG + " onSkippedVideo");
                    // Skipping records the reason only; onAdClose reports it unless a verified
                    // reward has already set mAdReworded.
                    mAdFailMessage = AdConstants.AdConstantMsg.SKIP_VIDEO_AD_PLAY;
                }
            };


}
