// Stand-in for GroMore's com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo (ad SDK not served here): called members only.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {
    private final String userId;

    private GMAdSlotRewardVideo(String userId) {
        this.userId = userId;
    }

    public String getUserID() {
        return userId;
    }

    public static class Builder {
        private String userId;

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Orientation is dropped here, unlike GroMore, whose slot keeps it.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo(userId);
        }
    }
}
