// Stand-in for TapTap SDK v4's com.taptap.sdk.core.TapTapSdkOptions (not served here): called members only.
package com.taptap.sdk.core;

/**
 * Keeps region and enableLog unread; TapTap's SDK applies both.
 */
public class TapTapSdkOptions {
    private final String clientId;
    private final String clientToken;
    private final int region;
    private boolean enableLog;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientToken() {
        return clientToken;
    }
}
