/*
 * Plays rewarded videos through the GMMediationAdSdk. initAd loads the base config and initialises
 * the mediation SDK with the configured app id. showRewardVideo picks the position id and builds a
 * reward slot tagged with the logged-in user's union id from the login service. It then loads the
 * ad and shows it once the SDK reports it cached. A new AdGMRewardedAdListener is attached for
 * each show. Its mResultReported flag stops the close event from reporting again after a verify,
 * show failure or video error has already reported.
 */
package com.seldalor.module_ad.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.login.api.LoginService;
import com.seldalor.module_ad.interfaces.IAdPlayResult;
import com.seldalor.route.Api;

public class GroMoreAd extends BaseAd {

    private static final String TAG = GroMoreAd.class.getName();

    private GMRewardAd mRewardAd;

    @Override
    public void initAd(Context context) {
        super.initAd(context);
        // The app name is fixed here, while the app id comes from the config asset.
        GMAdConfig config = new GMAdConfig.Builder()
                .setAppId(mAdAppId)
                .setAppName("山海北荒卷")
                .setDebug(true)
                .setPangleOption(new GMPangleOption.Builder()
                        .setTitleBarTheme(1)
                        .build())
                .build();
        GMMediationAdSdk.initialize(context, config);
        HmLogUtils.d("GroMoreAd mAdAppId=" + mAdAppId);
    }

    @Override
    public void showRewardVideo(Activity activity, String posId, IAdPlayResult adPlayResult) {
        if (TextUtils.isEmpty(posId)) {
            posId = mPositionId;
        }
        HmLogUtils.d("GroMoreAd posId=" + posId);
        this.mAdPlayResult = adPlayResult;
        // The login service is looked up by the name "login" and cast. getUserInfo() is used
        // without a check, so user info must be available before a show.
        LoginService loginService = (LoginService) Api.getSystemServiceName("login");
        // Each call replaces mRewardAd with a new GMRewardAd, and that is the instance the cached
        // callback shows.
        mRewardAd = new GMRewardAd(activity, posId);
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setUserID(loginService.getUserInfo().getUnion_user_id())
                .setOrientation(1)
                .build();
        // onRewardVideoAdLoad does nothing; showing waits for onRewardVideoCached, so the video
        // plays only after the SDK reports it cached.
        mRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
            }

            @Override
            public void onRewardVideoCached() {
                mRewardAd.showRewardAd(activity);
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                HmLogUtils.d(TAG + " onError-----" + adError.code + " msg----" + adError.message);
                // Load failures go straight to the callback with the SDK error code and message.
                mAdFailMessage = "广告加载失败：code=" + adError.code + " msg=" + adError.message;
                onAdGetRewordFail(mAdFailMessage);
            }
        });
        // Each show gets a fresh listener, so mResultReported starts false for every show.
        mRewardAd.setRewardAdListener(new AdGMRewardedAdListener());
    }

    class AdGMRewardedAdListener implements GMRewardedAdListener {
        /**
         * Set by each path that reports a result. onRewardedAdClosed therefore reports failure
         * only when nothing was reported before the close.
         */
        private boolean mResultReported;

        @Override
        public void onRewardClick() {
            HmLogUtils.d(TAG + " onRewardClick");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            // A null RewardItem counts as not verified.
            boolean rewardVerify = rewardItem != null && rewardItem.rewardVerify();
            HmLogUtils.d(TAG + " onRewardVerify rewardVerify=" + rewardVerify);
            mResultReported = true;
            if (rewardVerify) {
                onAdGetRewordSuccess();
            } else {
                onAdGetRewordFail(AdConstants.AdConstantMsg.REWARD_VERIFY_FAIL);
            }
        }

        @Override
        public void onRewardedAdShow() {
            HmLogUtils.d(TAG + " onRewardedAdShow");
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            HmLogUtils.d(TAG + " onRewardedAdShowFail code=" + adError.code + " msg=" + adError.message);
            mResultReported = true;
            // Show failure reports the SDK's own message rather than a fixed one.
            mAdFailMessage = adError.message;
            onAdGetRewordFail(mAdFailMessage);
        }

        @Override
        public void onRewardedAdClosed() {
            HmLogUtils.d(TAG + " onRewardedAdClosed");
            // Example: if the user closes before any verify, the flag is false and failure is
            // reported with the verify-failure text. After onRewardVerify(true) the flag is true
            // and the close does nothing.
            if (!mResultReported) {
                mResultReported = true;
                onAdGetRewordFail(AdConstants.AdConstantMsg.REWARD_VERIFY_FAIL);
            }
        }

        @Override
        public void onVideoComplete() {
            HmLogUtils.d(TAG + " onVideoComplete");
        }

        @Override
        public void onVideoError() {
            HmLogUtils.d(TAG + " onVideoError");
            // Reports at once and marks the result, so the later close adds nothing.
            mResultReported = true;
            mAdFailMessage = AdConstants.AdConstantMsg.VIDEO_AD_PLAY_ERROR;
            onAdGetRewordFail(mAdFailMessage);
        }

        @Override
        public void onSkippedVideo() {
            // Skipping only logs; the outcome comes from a later verify or from the close
            // fallback.
            HmLogUtils.d(TAG + " onSkippedVideo");
        }
    }

}
