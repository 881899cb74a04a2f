/*
 * Declares a provider with an availability check taking a Context, an enabled flag, a token and a
 * version.
 */
package com.vivo.applog;

import android.content.Context;

public interface AppInfoProvider2 {
    boolean isAvailable(Context owner);
    boolean isEnabled();
    String getToken();
    String getVersion();
}
