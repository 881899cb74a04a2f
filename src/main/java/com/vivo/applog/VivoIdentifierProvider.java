/*
 * Fetches device identifiers lazily through IdentifierUtils and caches them in fields. isAvailable
 * must run first, because it stores the context the later lookups use. Each lookup catches any
 * Throwable and logs it only in verbose mode; the two string getters return "" when nothing was
 * found.
 */
package com.vivo.applog;

import android.content.Context;
import android.text.TextUtils;

public class VivoIdentifierProvider implements AppInfoProvider2 {
    public static final String TAG = "VivoIdentifier";
    public final boolean disabled;
    public Context context;

    public String oaid;
    public boolean supported;
    public String vaid;

    public VivoIdentifierProvider(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public boolean isAvailable(Context context) {
        this.context = context;
        return true;
    }

    /**
     * With disabled set, this returns true without a lookup. Otherwise a true result is kept in
     * supported and never rechecked, while false is retried on each call.
     */
    @Override
    public boolean isEnabled() {
        if (disabled) {
            return true;
        }
        try {
            if (!supported) {
                supported = IdentifierUtils.isTrackingLimited(context);
            }
        } catch (Throwable throwable) {
            if (Logger.verboseLog) {
                Logger.info(TAG, "InIdentifier isSupported call exception", throwable);
            }
        }
        return supported;
    }

    /**
     * Only a non-empty value is kept, so an empty or failed lookup is retried next time; when
     * disabled, no lookup is made.
     */
    @Override
    public String getVersion() {
        if (!disabled && TextUtils.isEmpty(oaid)) {
            try {
                oaid = IdentifierUtils.getDeviceIdentifier(context);
            } catch (Throwable throwable) {
                if (Logger.verboseLog) {
                    Logger.info(TAG, "InIdentifier getOAID call exception", throwable);
                }
            }
        }
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    /**
     * Same caching rule as getVersion, applied to the vaid field.
     */
    @Override
    public String getToken() {
        if (!disabled && TextUtils.isEmpty(vaid)) {
            try {
                vaid = IdentifierUtils.getAppId(context);
            } catch (Throwable throwable) {
                if (Logger.verboseLog) {
                    Logger.info(TAG, "InIdentifier getVAID call exception", throwable);
                }
            }
        }
        return TextUtils.isEmpty(vaid) ? "" : vaid;
    }
}
