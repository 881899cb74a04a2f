/*
 * Holds the most recent AppInfoProvider. create always builds a new ExtParamsProvider under LOCK
 * and replaces instance. getInstance builds one lazily with null config, client info and app
 * context, and network condition 1.
 */
package com.vivo.applog;

import android.content.Context;

import com.vivo.applog.analytics.config.Config;

public final class TrackerFactory {

    public static volatile AppInfoProvider instance;
    public static final Object LOCK = new Object();

    public static AppInfoProvider create(Context context, Config config,
            ClientInfo clientInfo, AppContext ac, int networkCond) {
        synchronized (LOCK) {
            instance = new ExtParamsProvider(context, config, clientInfo, ac, networkCond);
            return instance;
        }
    }

    @Deprecated
    public static AppInfoProvider getInstance(Context context) {
        // Double-checked on the volatile field, so readers skip the lock once instance is set.
        // create re-enters LOCK, which Java monitors allow.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = create(context, null, null, null, 1);
                }
            }
        }
        return instance;
    }

}
