/*
 * Process-wide lookup of host overrides stored in a SharedPreferences file, falling back to the
 * caller's host when no override exists.
 */
package com.vivo.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 域名替换表：按 key 保存服务端下发的域名，没有时使用默认域名
 */
public final class HostStore {
    public static final String PREFS_NAME = "vivo_host_store";
    private static final HostStore INSTANCE = new HostStore();
    public SharedPreferences prefs;

    public static HostStore getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call with a context opens the file. The application context is used, so no
     * activity is kept.
     */
    public synchronized void init(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public String getHost(String key, String original) {
        // Before init, or when the stored value is empty, getHost(key, original) returns original
        // unchanged.
        String host = prefs != null ? prefs.getString(key, null) : null;
        return TextUtils.isEmpty(host) ? original : host;
    }
}
