/*
 * Checks the TapTap module end to end. Clearing TapTapSdk's cached options and starting the game
 * must set up the SDK with the expected client id and token and run one update check. The service
 * registered as "tap_service" must pass a granted login's kid and mac key to the callback, then
 * report the failure message once no login is granted.
 */
package com.seldalor.module_taptap;

import static org.junit.Assert.assertEquals;

import com.seldalor.common.callback.CommonCallback;
import com.seldalor.module_taptap.api.TapTapService;
import com.seldalor.route.Api;
import com.seldalor.testing.Game;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TapServiceImplTest {

    @Test
    public void startsTapTapFromTheManifestAndHandsTheTokenOnToTheLogin() {
        // Clearing sOptions means the options read back below come from this start, not from one
        // an earlier test left behind.
        ReflectionHelpers.setStaticField(TapTapSdk.class, "sOptions", null);
        // Counted before the start, so the assertion below sees exactly one new update check
        // whatever earlier tests did.
        int checks = TapTapUpdate.checks;
        Game.started();
        TapTapSdkOptions options = ReflectionHelpers.getStaticField(TapTapSdk.class, "sOptions");
        assertEquals("tapstandinclient", options.getClientId());
        assertEquals("tapstandintoken", options.getClientToken());
        assertEquals(checks + 1, TapTapUpdate.checks);

        TapTapService tap = Api.getSystemServiceName("tap_service");
        List<Object> got = new ArrayList<>();
        CommonCallback<Map<String, String>> login = new CommonCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> token) {
                // A success is recorded as kid/macKey, so the expected list shows each outcome in
                // the order it happened.
                got.add(token.get("kid") + "/" + token.get("macKey"));
            }

            @Override
            public void onFailure(String msg) {
                got.add(msg);
            }
        };
        // Only the first login below is granted; the second has nothing granted and must reach
        // onFailure.
        TapTapLogin.grantNextLogin("kid-7", "mac-7");
        tap.login(login);
        // 未授权：玩家取消
        tap.login(login);
        assertEquals("[kid-7/mac-7, 取消登录]", got.toString());
    }
}
