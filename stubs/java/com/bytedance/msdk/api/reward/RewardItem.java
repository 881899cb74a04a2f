// Stand-in for GroMore's com.bytedance.msdk.api.reward.RewardItem (ad SDK not served here): called members only.
package com.bytedance.msdk.api.reward;

public interface RewardItem {
    boolean rewardVerify();
}
