// Stand-in for GroMore's com.bytedance.msdk.api.v2.GMAdConfig (ad SDK not served here): called members only.
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    private final String appId;

    private GMAdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Ignored here, as are setDebug and setPangleOption; GroMore's builder keeps all three in
         * the config.
         */
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setPangleOption(GMPangleOption option) {
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(appId);
        }
    }
}
