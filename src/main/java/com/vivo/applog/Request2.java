/*
 * Holds a single HTTP request. The method, URL, request type, owning config, handler and a
 * process-wide sequence number are fixed at construction; headers, query and form parameters,
 * body, timeouts and flags are set through chainable setters. A non-empty body string takes
 * precedence over form parameters when body bytes are produced. Query and form maps are
 * percent-encoded through Uri.Builder, with UTF-8 as the only encoding.
 */
package com.vivo.applog;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Request2 {
    public static final String TAG = "Request";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String CONTENT_TYPE_OCTET = "application/octet-stream";
    public static final String UTF8_CHARSET = "UTF-8";
    /**
     * Formatted once at class load to "application/json; charset=UTF-8"; the form constant below
     * follows the same pattern.
     */
    public static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", new Object[]{UTF8_CHARSET});
    public static final String FORM_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", new Object[]{UTF8_CHARSET});
    public static final int LARGE_BODY_LIMIT = 1000000;
    public static final int REQUEST_TYPE_FIRST = 101;
    public static final int REQUEST_TYPE_SECOND = 102;
    public static final int REQUEST_TYPE_THIRD = 103;
    public static final int REQUEST_TYPE_FOURTH = 104;
    /**
     * Static counter shared by all instances. The first request gets sequence 1, and the value
     * would wrap to negative after Integer.MAX_VALUE.
     */
    public static final AtomicInteger ID_COUNTER = new AtomicInteger(0);
    public final RequestExtra handler;
    public final int method;
    public final Integer sequence;
    public final ConfigImpl owner;
    public final int requestType;
    public final String url;
    public String appId = "";
    public int netType = 0;
    public Map<String, String> headers = new HashMap<>();
    public Map<String, String> queryParams = new HashMap<>();
    public Map<String, String> postForms = new HashMap<>();
    public String body = "";
    public int eventCount;
    public int priority;
    /**
     * Defaults are 20000 ms for connect and 10000 ms for read; no setters for them exist here.
     */
    public long connectTimeoutMs = TimeUnit.SECONDS.toMillis(20);
    public long readTimeoutMs = TimeUnit.SECONDS.toMillis(10);
    public boolean compressed = false;
    public boolean encrypted = false;
    public boolean async;
    public boolean skipCache = false;

    public Request2(int method2, String url2, int requestType2, ConfigImpl owner2, RequestExtra handler2) {
        this.method = method2;
        this.url = url2;
        this.requestType = requestType2;
        this.owner = owner2;
        this.handler = handler2;
        this.sequence = Integer.valueOf(ID_COUNTER.incrementAndGet());
    }

    /**
     * Method 1 is RequestMethod.POST.
     */
    public Request2(String url2, int requestType2, ConfigImpl owner2, RequestExtra handler2) {
        this(1, url2, requestType2, owner2, handler2);
    }

    public Request2 setSkipCache(boolean v) {
        this.skipCache = v;
        return this;
    }

    /**
     * Pairs with a null or empty key or value are dropped silently; a repeated key overwrites the
     * earlier value. addQueryParam and addPostForm follow the same rule.
     */
    public Request2 addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.headers.put(key, value);
        }
        return this;
    }

    /**
     * Iterates the given map directly, so passing null throws a NullPointerException.
     */
    public Request2 addQueryParams(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            addQueryParam(e.getKey(), e.getValue());
        }
        return this;
    }

    public Request2 addQueryParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.queryParams.put(key, value);
        }
        return this;
    }

    public Request2 addPostForms(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            addPostForm(e.getKey(), e.getValue());
        }
        return this;
    }

    public Request2 setAsync(boolean v) {
        this.async = v;
        return this;
    }

    /**
     * An explicit Content-Type header wins. Otherwise the form type is reported, whether or not a
     * body string has been set.
     */
    public String getContentType() {
        if (this.headers.containsKey("Content-Type")) {
            return this.headers.get("Content-Type");
        }
        return "application/x-www-form-urlencoded; charset=" + getEncoding();
    }

    public Request2 addPostForm(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.postForms.put(key, value);
        }
        return this;
    }

    /**
     * eventCount travels with the body so that senders can tell how many events the payload
     * carries.
     */
    public Request2 setBody(String body2, int eventCount2) {
        this.body = body2;
        this.eventCount = eventCount2;
        return this;
    }

    public Request2 setPriority(int priority2) {
        this.priority = priority2;
        return this;
    }

    public Request2 setEncrypted(boolean encrypted2) {
        this.encrypted = encrypted2;
        return this;
    }

    public Request2 setCompressed(boolean compressed2) {
        this.compressed = compressed2;
        return this;
    }

    /**
     * Order of precedence is a non-empty body string, then form parameters, then null. The
     * default-charset branch is reached only if encoding to UTF-8 throws.
     */
    public byte[] getBodyBytes() {
        if (!TextUtils.isEmpty(this.body)) {
            try {
                return this.body.getBytes(UTF8_CHARSET);
            } catch (Exception e) {
                return this.body.getBytes(Charset.defaultCharset());
            }
        } else if (this.postForms == null || this.postForms.size() <= 0) {
            return null;
        } else {
            return encodeParams(this.postForms, getEncoding());
        }
    }

    public Request2 setNetType(int netType2) {
        this.netType = netType2;
        return this;
    }

    public Request2 setAppId(String appId2) {
        this.appId = appId2;
        return this;
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Returns null when the encoded query is null or empty. The form contents are logged only when
     * sensitive logging is on.
     */
    private byte[] encodeParams(Map<String, String> params, String encoding) {
        String query = buildQuery(params, encoding);
        if (Logger.sensitiveLogEnabled) {
            Logger.info(TAG, "post params: " + query);
        }
        if (!TextUtils.isEmpty(query)) {
            try {
                return query.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "encodeParameters", e);
                }
            }
        }
        return null;
    }

    /**
     * Entries with a null key or value are skipped, which covers maps filled directly through the
     * public fields. Order follows HashMap iteration. For example, {"a": "b c"} gives "a=b%20c";
     * with no entries, the encoded query is null.
     */
    private String buildQuery(Map<String, String> params, String encoding) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().getEncodedQuery();
    }

    private String getEncoding() {
        return UTF8_CHARSET;
    }

    public ConfigImpl getOwner() {
        return this.owner;
    }

    public long getConnectTimeoutMs() {
        return this.connectTimeoutMs;
    }

    /**
     * Can return null when no query parameters were added, so callers must handle a missing query.
     */
    public String getQueryString() {
        return buildQuery(this.queryParams, getEncoding());
    }

    public int getEventCount() {
        return this.eventCount;
    }

    public String getBody() {
        return this.body;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public int getMethod() {
        return this.method;
    }

    public int getNetType() {
        return this.netType;
    }

    public long getReadTimeoutMs() {
        return this.readTimeoutMs;
    }

    public int getRequestType() {
        return this.requestType;
    }

    /**
     * Unboxes the sequence assigned by the constructor.
     */
    public int getSequence() {
        return this.sequence.intValue();
    }

    public RequestExtra getHandler() {
        return this.handler;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public boolean isAsync() {
        return this.async;
    }

    public boolean isSkipCache() {
        return this.skipCache;
    }

    /**
     * The body text is left out and only its eventCount is shown, while headers and form
     * parameters are printed in full.
     */
    @Override
    public String toString() {
        return "Request:[sequence:" + this.sequence + "][appId:" + this.appId + "][method:" + this.method + "][url:" + this.url + "][requestType:" + this.requestType + "][netType:" + this.netType + "][compressed:" + this.compressed + "][encrypted:" + this.encrypted + "][eventCount:" + this.eventCount + "][headers:" + this.headers + "][queryParams:" + this.queryParams + "][postForms:" + this.postForms + "][connectTimeoutMs:" + this.connectTimeoutMs + "][readTimeoutMs:" + this.readTimeoutMs + "]";
    }

    /**
     * Values for the method field; the four-argument constructor uses POST.
     */
    public interface RequestMethod {
        public static final int GET = 0;
        public static final int POST = 1;
    }
}
