// Stand-in for TapTap SDK v4's com.taptap.sdk.login.TapTapAccount (not served here): called members only.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final AccessToken accessToken;

    TapTapAccount(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
