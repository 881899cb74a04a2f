/*
 * Implements AppInfoProvider2 with fixed results: empty strings from getToken and getVersion, and
 * false from isAvailable and isEnabled.
 */
package com.vivo.applog;

import android.content.Context;

/**
 * An empty ID provider that returns empty values.
 */
public class NullIdentifierProvider implements AppInfoProvider2 {
    @Override
    public String getToken() {
        return "";
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getVersion() {
        return "";
    }
}
