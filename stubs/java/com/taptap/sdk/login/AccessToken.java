// Stand-in for TapTap SDK v4's com.taptap.sdk.login.AccessToken (not served here): called members only.
package com.taptap.sdk.login;

public class AccessToken {
    private final String kid;
    private final String macKey;

    AccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }
}
