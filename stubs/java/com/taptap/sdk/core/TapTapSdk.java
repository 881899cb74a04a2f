// Stand-in for TapTap SDK v4's com.taptap.sdk.core.TapTapSdk (not served here): called members only.
// Initialised only with a client id and token.
package com.taptap.sdk.core;

import android.content.Context;
import android.text.TextUtils;

public class TapTapSdk {
    private static TapTapSdkOptions sOptions;

    public static void init(Context context, TapTapSdkOptions options) {
        sOptions = options != null && !TextUtils.isEmpty(options.getClientId())
                && !TextUtils.isEmpty(options.getClientToken()) ? options : null;
    }

    public static boolean isInit() {
        return sOptions != null;
    }
}
