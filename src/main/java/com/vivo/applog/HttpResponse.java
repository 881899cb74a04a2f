/*
 * Immutable result of one HTTP request, built either from a completed exchange or from an
 * HttpException. isOk only tells whether an exception was recorded. isSuccess also parses the body
 * as JSON and requires its retcode to be "0". The sent and received byte counts are summed by
 * getTotalBytes.
 */
package com.vivo.applog;

import android.text.TextUtils;

import com.vivo.applog.analytics.core.exception.HttpException;

import java.util.Map;

import org.json.JSONObject;

public final class HttpResponse {
    public final int httpCode;
    public final String response;
    /**
     * Null for every response built from a completed exchange, even one with a non-2xx httpCode.
     */
    public final HttpException error;
    public final Map<String, String> headers;
    public final int errorCode;
    public final int txBytes;
    public final int rxBytes;

    public static HttpResponse create(int httpCode, String response, Map<String, String> headers, int errorCode, int txBytes, int rxBytes) {
        return new HttpResponse(httpCode, response, headers, errorCode, txBytes, rxBytes);
    }

    public static HttpResponse createError(HttpException error) {
        return new HttpResponse(error);
    }

    public HttpResponse(int httpCode, String response, Map<String, String> headers, int errorCode, int txBytes, int rxBytes) {
        this.httpCode = httpCode;
        this.response = response;
        this.error = null;
        this.headers = headers;
        this.errorCode = errorCode;
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
    }

    public HttpResponse(HttpException error) {
        // Error responses carry httpCode -1, errorCode 5, no body or headers, and zero byte
        // counts.
        this.httpCode = -1;
        this.response = null;
        this.error = error;
        this.headers = null;
        this.errorCode = 5;
        this.txBytes = 0;
        this.rxBytes = 0;
    }

    public HttpException getError() {
        return this.error;
    }

    public boolean isOk() {
        return this.error == null;
    }

    public boolean isSuccess() {
        // Example: a body of {"retcode":"0"} gives true, and a numeric retcode 0 also matches
        // because getString converts it to "0". A missing key or a non-JSON body throws, which is
        // caught as false.
        if (this.isOk() && !TextUtils.isEmpty(this.response)) {
            try {
                return "0".equals((new JSONObject(this.response)).getString("retcode"));
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public int getTotalBytes() {
        return this.txBytes + this.rxBytes;
    }

    @Override
    public String toString() {
        return "Http Response:[httpCode:" + this.httpCode + "][response:" + this.response + "][error:" + this.error + "][txBytes:" + this.txBytes + "][rxBytes:" + this.rxBytes + "]";
    }
}
