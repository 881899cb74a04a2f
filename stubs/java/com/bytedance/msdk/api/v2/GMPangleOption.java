// Stand-in for GroMore's com.bytedance.msdk.api.v2.GMPangleOption (ad SDK not served here): called members only.
package com.bytedance.msdk.api.v2;

public class GMPangleOption {

    public static class Builder {
        public Builder setTitleBarTheme(int theme) {
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption();
        }
    }
}
