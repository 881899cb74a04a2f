// Stand-in for Pangle/CSJ's com.bytedance.sdk.openadsdk.TTAdSdk (ad SDK not served here): called members only.
// init succeeds when an app id is given; the ad manager works only after a successful init.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    private static TTAdConfig sConfig;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            sConfig = null;
            callback.fail(4000, "app id is empty");
            return;
        }
        sConfig = config;
        callback.success();
    }

    public static boolean isInitSuccess() {
        return sConfig != null;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
