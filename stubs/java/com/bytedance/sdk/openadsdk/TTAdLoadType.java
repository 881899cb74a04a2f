// Stand-in for Pangle/CSJ's com.bytedance.sdk.openadsdk.TTAdLoadType (ad SDK not served here).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN, PRELOAD, LOAD
}
