/*
 * Describes a failed upload request with a numeric cause code and the request URL, both held in
 * final fields next to the message and an optional cause. The static factories build each failure
 * case with its own code and a formatted message that embeds the URL and, where given, the elapsed
 * time, the HTTP status or the body lengths. The three-argument constructor passes a null cause to
 * the four-argument one.
 */
package com.vivo.applog.analytics.core.exception;

import java.util.Locale;

/**
 * Description: 网络异常
 */
public class HttpException extends Exception {
    /**
     * Each code from 1 to 8 is used by exactly one factory below and is what getCode returns, so
     * callers can tell failures apart.
     */
    public static final int EXCEPTION_NET_UNAVAILABLE = 1;
    public static final int EXCEPTION_NET_NO_MATCH = 2;
    public static final int EXCEPTION_COMPRESS = 3;
    public static final int EXCEPTION_ENCRYPT = 4;
    public static final int EXCEPTION_ENCRYPT_LENGTH = 5;
    public static final int EXCEPTION_HTTP_CODE = 6;
    public static final int EXCEPTION_HTTP_IO_EXCEPTION = 7;
    public static final int EXCEPTION_HTTP_ERROR = 8;

    public final int code;
    public final String url;

    /**
     * Messages are formatted with the device's default locale, so numbers in them may appear in
     * local digits.
     */
    public static HttpException noNetwork(String url) {
        return new HttpException(EXCEPTION_NET_UNAVAILABLE, url,
                String.format(Locale.getDefault(), "http request failed, network is unavailable!!! url: %s", url));
    }

    public static HttpException noMatchNetType(String url) {
        return new HttpException(EXCEPTION_NET_NO_MATCH, url,
                String.format(Locale.getDefault(), "http request failed, network is available, but not is wifi!! url: %s", url));
    }

    public static HttpException compressBodyFailed(String url, Throwable throwable) {
        return new HttpException(EXCEPTION_COMPRESS, url,
                String.format(Locale.getDefault(), "http request failed, zip compress exception!! url: %s", url), throwable);
    }

    public static HttpException encryptBodyFailed(String url, Throwable throwable) {
        return new HttpException(EXCEPTION_ENCRYPT, url,
                String.format(Locale.getDefault(), "http request failed, encrypt exception!! url: %s", url), throwable);
    }

    /**
     * Takes the body lengths before and after encryption and carries no cause, unlike
     * encryptBodyFailed.
     */
    public static HttpException encryptBodyLengthFailed(String url, int rawLength, int newLength) {
        return new HttpException(EXCEPTION_ENCRYPT_LENGTH, url,
                String.format(Locale.getDefault(), "http request failed, before length: %d, after length: %d, url: %s. ",
                        rawLength, newLength, url));
    }

    /**
     * useTime is printed as milliseconds; the caller measures it and the factory only formats it.
     */
    public static HttpException errorHttpCode(String url, int errorCode, long useTime, Throwable throwable) {
        return new HttpException(EXCEPTION_HTTP_CODE, url,
                String.format(Locale.getDefault(), "http request failed, httpCode: %d, useTime: %d ms, url: %s", errorCode, useTime, url), throwable);
    }

    public static HttpException requestHttpFailed(String url, long useTime, Throwable throwable) {
        return new HttpException(EXCEPTION_HTTP_IO_EXCEPTION, url,
                String.format(Locale.getDefault(), "http request failed, has a IOException, useTime: %d ms, url: %s", useTime, url), throwable);
    }

    /**
     * Code 8 here against code 7 in requestHttpFailed lets a caller report a thrown Error apart
     * from an IOException.
     */
    public static HttpException requestHttpThrowError(String url, long useTime, Throwable throwable) {
        return new HttpException(EXCEPTION_HTTP_ERROR, url,
                String.format(Locale.getDefault(), "http request failed, has a Error, useTime: %d ms, url: %s", useTime, url), throwable);
    }

    public HttpException(int code, String url, String message) {
        this(code, url, message, null);
    }

    public HttpException(int code, String url, String message, Throwable throwable) {
        super(message, throwable);
        this.code = code;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
