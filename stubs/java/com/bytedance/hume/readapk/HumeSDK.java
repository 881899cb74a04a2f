// Stand-in for Ocean Engine's channel reader (com.bytedance.hume.readapk.HumeSDK): not served here, called members only.
// The real one reads the channel written into the APK signing block; an APK built here has none, so it answers null.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
