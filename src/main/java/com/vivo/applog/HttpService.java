/*
 * Builds upload requests and the HTTP calls that carry them, and answers network questions for the
 * Codec interface. createRequest and createAltRequest differ only in priority: 0 picks the delayed
 * host and config.getDelayNetType(), while 1 picks the immediate host and config.getNetType().
 * createCall attaches an SSL socket factory, cached per URL, when the request has isSkipCache set,
 * and null otherwise.
 */
package com.vivo.applog;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class HttpService implements Codec {
    public static final String TAG = "HttpService";
    public final Context context;
    public final boolean debug;

    /**
     * One factory per URL, shared across threads and filled only by getSslSocketFactory.
     */
    public final Map<String, SSLSocketFactory> sslSocketFactoryCache = new ConcurrentHashMap<>();

    public final HostnameVerifier hostnameVerifier = null;

    public HttpService(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    public Request2 createRequest(String body, int eventCount, int requestMode, boolean sync, Set<String> mark, AppContext appContext, ConfigImpl config, RequestExtra extra) {
        return buildRequest(body, eventCount, requestMode, 0, sync, mark, appContext, config, extra);
    }

    public Request2 createAltRequest(String body, int eventCount, int requestMode, boolean sync, Set<String> mark, AppContext appContext, ConfigImpl config, RequestExtra extra) {
        return buildRequest(body, eventCount, requestMode, 1, sync, mark, appContext, config, extra);

    }

    /**
     * Every request gets the same three headers, no compression, an empty query map, and
     * encryption following config.isEncryptEnable(). Skip-cache is set from
     * config.isSessionTicketsEnabled(), which decides SSL factory caching in createCall.
     */
    private Request2 buildRequest(String body, int eventCount, int requestMode, int priorityLevel, boolean sync, Set<String> mark, AppContext appContext, ConfigImpl config, RequestExtra extra) {
        // priority level 0 selects the delayed host and network type
        boolean highLevel = (priorityLevel == 0);
        String url = selectHostUrl(requestMode, highLevel, config);
        Request2 request = new Request2(url, requestMode, config, extra);
        int networkType = highLevel ? config.getDelayNetType() : config.getNetType();
        HashMap<String, String> queryParams = new HashMap<>(4);
        request
                .setCompressed(false)
                .setEncrypted(config.isEncryptEnable())
                .setAppId(config.getAppId())
                .setNetType(networkType)
                .setAsync(sync)
                .setPriority(priorityLevel)
                .setSkipCache(config.isSessionTicketsEnabled())
                .addHeader("Content-Type", "application/octet-stream")
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Cache-Control", "no-cache")
                .setBody(body, eventCount)
                .addQueryParams(queryParams);

        return request;
    }

    @Override
    public boolean isEnabled() {
        return NetworkUtils.isNetworkAvailable();
    }

    /**
     * Returns the current network type value from NetworkUtils.
     */
    @Override
    public int getVersion() {
        return NetworkUtils.getNetworkTypeValue();
    }

    /**
     * Persistence level 1 accepts only network type 1, so level 1 with type 2 gives false; every
     * other level accepts any type.
     */
    @Override
    public boolean isSupported(int persistenceLevel, int networkType) {
        boolean success = true;
        switch (persistenceLevel) {
            case 1: {
                if (networkType != 1) {
                    success = false;
                }
                break;
            }
            default: {
                success = true;
            }
        }
        return success;
    }

    @Override
    public byte[] decode(byte[] data) throws IOException {
        return (data != null) ? ZipUtil2.compress(data) : data;
    }

    /**
     * Bytes pass through unchanged.
     */
    @Override
    public byte[] encode(byte[] data) {
        return data;
    }

    /**
     * A lock-free lookup comes first; on a miss the map is checked again under its lock, so
     * concurrent callers for one URL create only one factory. Requests without skip-cache, or with
     * an empty URL, get null.
     */
    private SSLSocketFactory getSslSocketFactory(Request2 request) {
        String url = request.getUrl();
        SSLSocketFactory sslSocketFactory = null;
        boolean skipCache = request.isSkipCache();
        if (skipCache && !TextUtils.isEmpty(url)) {
            // 先去缓存池拿一次，如果没有，上锁重试
            sslSocketFactory = sslSocketFactoryCache.get(url);
            if (sslSocketFactory != null) {
                return sslSocketFactory;
            }

            synchronized (sslSocketFactoryCache) {
                if ((sslSocketFactory = sslSocketFactoryCache.get(url)) == null) {
                    sslSocketFactory = SslUtils.createSocketFactory(context, Logger.verboseLog);
                    sslSocketFactoryCache.put(url, sslSocketFactory);
                }
            }
        }

        return sslSocketFactory;
    }

    public Call2<HttpResponse> createCall(Request2 request, boolean isSSL) {
        SSLSocketFactory sslSocketFactory = getSslSocketFactory(request);
        return new HttpCall(request, this, sslSocketFactory, hostnameVerifier, isSSL);
    }

    /**
     * Modes 102 and 104 share the same single-upload URLs, delayed or immediate; any other mode
     * returns an empty string.
     */
    public static String selectHostUrl(int requestMode, boolean isDelay, ConfigImpl config) {
        String url = "";
        switch (requestMode) {
            case 102: {
                url = isDelay ? config.getSingleDelayUrl() : config.getSingleImdUrl();
            }
            break;
            case 104: {
                url = isDelay ? config.getSingleDelayUrl() : config.getSingleImdUrl();
            }
            break;
            default:
                break;
        }

        return url;
    }
    /**
     * Joins marks with "-" in the set's iteration order, so {a, b} gives "a-b"; a null or empty
     * set gives "".
     */
    public static String joinStrings(Set<String> markSet) {
        StringBuilder type = new StringBuilder();
        if (markSet != null && markSet.size() > 0) {
            for (String mark : markSet) {
                type.append(mark).append("-");
            }

            if (type.length() > 0) {
                type.deleteCharAt(type.length() - 1);
            }
        }

        return type.toString();
    }

}
