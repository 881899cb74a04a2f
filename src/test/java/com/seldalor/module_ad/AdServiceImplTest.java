/*
 * Tests the ad module's reward answers for two ad types and for missing or failing configuration.
 * packAdConfig writes the config JSON into a temporary apk as assets/sdk_ad_config.txt, adds it to
 * the application's asset paths by reflection and reruns the service's attach step. forgetConfig
 * clears the two fields that hold the loaded config, before each packing and after each test, so
 * no config carries over. adResult opens an ad through the bridge, waits for the game's onAdResult
 * callback, returns it and clears the received list, so each call sees only its own answer.
 */
package com.seldalor.module_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Application;
import android.content.res.AssetManager;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.route.Api;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AdServiceImplTest {

    /**
     * The service instance whose private fields the reflection below resets.
     */
    private final AdServiceImpl ads = Api.getSystemServiceName("ad_service");

    /** The game packs assets/sdk_ad_config.txt, which the ad module reads at the application's attach: that step runs again. */
    private void packAdConfig(String config) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("ad_config", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/sdk_ad_config.txt"));
            zip.write(config.getBytes("UTF-8"));
        }
        // addAssetPath is reached by reflection; adding the new path makes the packed file
        // readable through app.getAssets().
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), apk.getPath());
        // Cleared before attach so no earlier config remains in the service's fields.
        forgetConfig();
        ads.onServiceApplicationAttach(app);
    }

    @After
    public void forgetConfig() {
        ReflectionHelpers.setField(ads, "mAdParamInfo", null);
        ReflectionHelpers.setField(ads, "adInterface", null);
    }

    private static String adResult(GameActivity game) {
        SdkHostApplication.bridge().openAd();
        assertTrue(Looper.until(() -> game.has("onAdResult")));
        // The last received entry is the ad answer, e.g. onAdResult:true:播放完成 for a verified
        // video.
        String result = game.received.get(game.received.size() - 1);
        game.received.clear();
        return result;
    }

    @Test
    public void csjRewardsTheGameOnlyForAVerifiedVideo() throws Exception {
        packAdConfig("{\"ad_app_id\":\"5100001\",\"ad_pos_id\":\"951000001\",\"ad_type\":1}");
        GameActivity game = Game.started();
        // Only the next video gets a verified reward, so the second ad in this test ends
        // unverified.
        TTRewardVideoAd.grantNextReward();
        assertEquals("onAdResult:true:播放完成", adResult(game));
        // 未验证奖励：跳过后关闭
        assertEquals("onAdResult:false:跳过了激励视频", adResult(game));
    }

    @Test
    public void groMoreRewardsTheSignedInPlayerOnlyForAVerifiedVideo() throws Exception {
        // ad_type 2 is run with GMRewardAd, set up below; ad_type 1 in the test above runs with
        // TTRewardVideoAd.
        packAdConfig("{\"ad_app_id\":\"5200001\",\"ad_pos_id\":\"952000001\",\"ad_type\":2}");
        GameActivity game = Game.started();
        Object login = Api.getSystemServiceName("login");
        Object before = ReflectionHelpers.getField(login, "mUserInfo");
        SdkUserInfo user = new SdkUserInfo();
        user.setUnion_user_id("u-ad");
        // Puts a signed-in user with a union user id into the login service for the ads; the
        // previous value is restored in finally.
        ReflectionHelpers.setField(login, "mUserInfo", user);
        try {
            GMRewardAd.grantNextReward();
            assertEquals("onAdResult:true:播放完成", adResult(game));
            assertEquals("onAdResult:false:奖励验证失败", adResult(game));
            // 跳过后关闭：也要回调失败
            GMRewardAd.skipNextVideo();
            // A skipped video closed early must also answer false with the verification-failed
            // message.
            assertEquals("onAdResult:false:奖励验证失败", adResult(game));
        } finally {
            ReflectionHelpers.setField(login, "mUserInfo", before);
        }
    }

    @Test
    public void noConfigShowsNothingAndALoadErrorFails() throws Exception {
        GameActivity game = Game.started();
        SdkHostApplication.bridge().openAd();
        // With no config, draining the main looper shows that opening an ad gave no onAdResult at
        // all.
        shadowOf(getMainLooper()).idle();
        assertFalse(game.has("onAdResult"));

        packAdConfig("{\"ad_app_id\":\"5100001\",\"ad_pos_id\":\"pos-x\",\"ad_type\":1}");
        // With pos id pos-x, the answer is false with a message that begins with the load-failure
        // text.
        assertTrue(adResult(game).startsWith("onAdResult:false:广告加载失败："));
    }
}
