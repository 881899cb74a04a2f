// Stand-in for GroMore's com.bytedance.msdk.api.v2.GMMediationAdSdk (ad SDK not served here): called members only.
// Initialised only with an app id; ads load only after that.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.text.TextUtils;

public class GMMediationAdSdk {
    private static boolean sInit;

    public static void initialize(Context context, GMAdConfig config) {
        sInit = config != null && !TextUtils.isEmpty(config.getAppId());
    }

    public static boolean configLoadSuccess() {
        return sInit;
    }
}
