// Stand-in for the Kuaishou channel reader (com.kwai.monitor.payload.TurboHelper): not served here, called members only.
// The real one reads the channel Kuaishou wrote into the APK; an APK built here has none, so it answers null.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
