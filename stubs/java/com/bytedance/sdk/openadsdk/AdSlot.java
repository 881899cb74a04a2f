// Stand-in for Pangle/CSJ's com.bytedance.sdk.openadsdk.AdSlot (ad SDK not served here): called members only.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * The load type is dropped here, unlike Pangle, whose slot keeps it.
         */
        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
