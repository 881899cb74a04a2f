// Stand-in for TapTap SDK v4's com.taptap.sdk.login.TapTapLogin (not served here): called members only.
// Without the TapTap app/user there is no sign-in: the login fails when the SDK was not initialised and is
// cancelled otherwise, unless a test granted the next one with grantNextLogin(kid, macKey).
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

public class TapTapLogin {
    private static AccessToken sGranted;

    /**
     * Test hook: the next login succeeds with this token.
     */
    public static void grantNextLogin(String kid, String macKey) {
        sGranted = new AccessToken(kid, macKey);
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (!TapTapSdk.isInit()) {
            callback.onFail(new TapTapException("TapTapSdk not init"));
            return;
        }
        AccessToken token = sGranted;
        sGranted = null;
        if (token == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new TapTapAccount(token));
        }
    }
}
