/*
 * Builds a TLS socket factory that relies on the platform's default trust.
 */
package com.vivo.applog;

import android.content.Context;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 创建 https 使用的 SSLSocketFactory（系统信任的证书）
 */
public final class SslUtils {
    public static final String TAG = "SslUtils";

    public static SSLSocketFactory createSocketFactory(Context context, boolean debug) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments select the default key managers, the platform's trusted certificates
            // and the default random source.
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            if (debug) {
                Logger.error(TAG, "createSocketFactory", e);
            }
        }
        // Returns null on failure; the error is logged only when debug is set.
        return null;
    }
}
