// Stand-in for Pangle/CSJ's com.bytedance.sdk.openadsdk.TTAdManager (ad SDK not served here): called members only.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
