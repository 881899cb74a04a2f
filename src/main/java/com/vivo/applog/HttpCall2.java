/*
 * Executes one HTTP request described by a Request2 over HttpURLConnection and turns the result
 * into an HttpResponse or an HttpException. execute first checks the codec's enabled and support
 * state. It then builds the POST body (optionally an encrypted JSON envelope, then passed through
 * the codec's compression step), appends the query string, configures the connection, sets headers
 * before writing the method and body, and reads the status and headers. When a body is expected, a
 * DisconnectingInputStream owns the connection, so closing it after reading also disconnects;
 * otherwise the finally block disconnects. A static buffer pool is shared by every instance for
 * reading responses.
 */
package com.vivo.applog;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.applog.analytics.core.exception.HttpException;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public final class HttpCall2  {

    public static final String LOG_TAG = "HttpCallImpl";
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    public static final long MAX_BODY_SIZE = 1024 * 1024 * 2;
    /**
     * Charset used to decode a response body when its Content-Type carries no charset parameter.
     */
    public static final String DEFAULT_CHARSET_NAME = "ISO-8859-1";
    /**
     * Lower bound of the 1xx informational range tested in hasResponseBody.
     */
    public static final int HTTP_CONTINUE_CODE = 100;

    public final boolean verbose;
    public Request2 request;
    public Codec bodyProcessor;
    public final SSLSocketFactory sslSocketFactory;
    public final HostnameVerifier hostnameVerifier;
    /**
     * Static, so every HttpCall2 instance draws its read buffers and response accumulators from
     * this same pool.
     */
    public static final ByteBuffer.BufferPool BUFFER_POOL = new ByteBuffer.BufferPool(8192);

    public HttpCall2(Request2 request, Codec processor, SSLSocketFactory sslSocketFactory,
                     HostnameVerifier hostnameVerifier, boolean verbose) {
        this.request = request;
        this.bodyProcessor = processor;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.verbose = verbose;
    }


    /**
     * Any failure inside the try is rethrown as an HttpException carrying the time elapsed since
     * startTime; the checks above the try throw directly, without timing.
     */
    public HttpResponse execute() throws HttpException {
        // 如果网络不可用，终止发送
        if(bodyProcessor != null && !bodyProcessor.isEnabled()) {
            throw HttpException.noNetwork(request.getUrl());
        }
        // -1 marks a missing codec, and that same value is recorded in each HttpResponse created
        // below.
        int requestCodecVersion = bodyProcessor != null ? bodyProcessor.getVersion() : -1;
        // 如果不是异步请求
        if(!request.isAsync()) {
            // Only synchronous requests are checked against the codec for their network type;
            // asynchronous ones skip this gate.
            if(bodyProcessor != null && !bodyProcessor.isSupported(request.getNetType(), requestCodecVersion)) {
                throw HttpException.noMatchNetType(request.getUrl());
            }
        }

        long startTime = SystemClock.elapsedRealtime();
        int responseCode = -1;
        HttpURLConnection urlConnection = null;
        boolean autoCloseConnection = true;
        try {
            // 基于传入的body文本处理编码
            byte[] bodyBytes = null;
            // 请求方法：0 为 GET，1 为 POST
            if (request.getMethod() == 1) {
                byte[] rawBody;
                // Encrypted requests replace the raw body with the encrypted JSON envelope; a null
                // result means building it failed and is reported with the body text length and an
                // encrypted length of 0.
                if(request.isEncrypted()) {
                    rawBody = buildEncryptedPayload(request);
                    if(rawBody == null) {
                        String bodyText = request.getBody();
                        throw HttpException.encryptBodyLengthFailed(request.getUrl(), bodyText != null ? bodyText.length() : 0, 0);
                    }
                } else {
                    rawBody = request.getBodyBytes();
                }
                bodyBytes = rawBody;
                // Compression runs on whatever rawBody holds, so for an encrypted request the
                // envelope is compressed after encryption.
                if(request.isCompressed()) {
                    bodyBytes = compressBody(request, rawBody);
                }
                // A non-null body that compression turns into null counts as a length failure,
                // e.g. 512 raw bytes give encryptBodyLengthFailed(url, 512, 0).
                if(rawBody != null && bodyBytes == null) {
                    throw HttpException.encryptBodyLengthFailed(request.getUrl(), rawBody.length, 0);
                }
            }
            String baseUrl = request.getUrl();
            String queryString = request.getQueryString();
            if(!TextUtils.isEmpty(queryString)) {
                baseUrl += (baseUrl.contains("?") ? "&" : "?") + queryString;
            }
            URL url = new URL(baseUrl);

            // 构造连接
            urlConnection = prepareConnection(url, request);
            // 构造并发起http请求
            Map<String, String> headerMap = request.getHeaders();
            // Headers are set before applyMethod because writing a POST body opens the output
            // stream, after which request properties can no longer be changed; this order also
            // lets a caller-supplied Content-Type take precedence over the default in writeBody.
            for (Map.Entry<String, String> headerEntry : headerMap.entrySet()) {
                String key = headerEntry.getKey();
                String value = headerEntry.getValue();
                urlConnection.setRequestProperty(key, value);
                if(Logger.verboseLog) {
                    Logger.debug(LOG_TAG, "request header: " + key + "->" + value);
                }
            }
            applyMethod(urlConnection, request, bodyBytes);
            // 取得http返回码
            responseCode = urlConnection.getResponseCode();

            // getResponseCode returns -1 when the reply is not valid HTTP.
            if(responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            // 解析header
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
            Map<String, String> responseHeaders = flattenHeaders(headerFields);
            // Responses without a body (1xx, 204, 304) return an empty body while
            // autoCloseConnection is still true, so the finally block disconnects.
            if(!hasResponseBody(request.getMethod(), responseCode)) {
                return HttpResponse.create(responseCode, "", responseHeaders, requestCodecVersion,
                        bodyBytes != null ? bodyBytes.length : 0, 0);
            }

            // 连接由响应流关闭时断开
            autoCloseConnection = false;
            // From here the stream owns the connection: readFully closes it, and closing
            // disconnects, so the finally block skips disconnecting.
            DisconnectingInputStream responseInputStream = new DisconnectingInputStream(urlConnection);
            // -1 when the server sends no Content-Length; the value is passed on to the ByteBuffer
            // in readFully.
            final int dataLength = (int) urlConnection.getContentLength();
            byte[] responseContents = readFully(responseInputStream, dataLength);
            String body = "";
            if(responseContents != null) {
                try {
                    // A charset name the platform does not support throws, and decoding falls back
                    // to the platform default charset.
                    body = new String(responseContents, getCharset(responseHeaders));
                } catch (UnsupportedEncodingException e) {
                    body = new String(responseContents, Charset.defaultCharset());
                }
            }
            if(Logger.verboseLog) {
                Logger.debug(LOG_TAG, "http response: " + body);
            }
            HttpResponse entity = HttpResponse.create(responseCode, body,
                    responseHeaders, requestCodecVersion, bodyBytes != null ? bodyBytes.length : 0, responseContents.length);

            // Traffic is recorded only for a non-empty body of a synchronous request that has a
            // handler and a codec whose version is not 1; the sent size is the final body length,
            // or 0 for GET.
            if(!TextUtils.isEmpty(body)) {
                RequestExtra handler = request.getHandler();
                if(handler != null && !request.isAsync()) {
                    if(bodyProcessor != null && bodyProcessor.getVersion() != 1) {
                        boolean ret = handler.recordAndCheck(request.getPriority(), request.getEventCount(), bodyBytes != null ? bodyBytes.length : 0,
                                request.getOwner());
                        if(Logger.verboseLog) {
                            Logger.debug(LOG_TAG, "traffic stats count of result: " + ret);
                        }
                    }
                }
            }
            return entity;
        } catch (IOException e) {
            long endTime = SystemClock.elapsedRealtime();
            // Status 2xx or -1 (no status yet, e.g. the connect failed) is reported as a request
            // failure; any other status, e.g. 500, as an HTTP error code.
            if(isSuccessCode(responseCode) || responseCode == -1) {
                throw HttpException.requestHttpFailed(request.getUrl(), (endTime - startTime), e);
            }
            throw HttpException.errorHttpCode(request.getUrl(), responseCode, (endTime - startTime), e);
        } catch(AssertionError ae) {
            long endTime = SystemClock.elapsedRealtime();
            throw HttpException.requestHttpThrowError(request.getUrl(), (endTime - startTime), ae);
        } catch (InternalError ie) {
            long endTime = SystemClock.elapsedRealtime();
            throw HttpException.requestHttpThrowError(request.getUrl(), (endTime - startTime), ie);
        } catch (Throwable e) {
            long endTime = SystemClock.elapsedRealtime();
            throw HttpException.requestHttpThrowError(request.getUrl(), (endTime - startTime), e);
        }finally {
            // 确保最终关闭网络连接
            if(urlConnection != null && autoCloseConnection) {
                urlConnection.disconnect();
            }
        }

    }

    /**
     * Passes the body through the codec's decode step when the request is compressed, then through
     * its encode step when it is encrypted; each step runs only if a codec is set, and a null body
     * is returned as is.
     */
    private byte[] encodeBody(Request2 request, final byte[] bodyBytes) throws HttpException {
        byte[] encodedContent = bodyBytes;
        if(bodyBytes != null) {
            if(Logger.verboseLog) {
                Logger.debug(LOG_TAG, "origin size: " + bodyBytes.length);
            }
            long startTime = 0, endTime;
            // 压缩
            if(request.isCompressed() && bodyProcessor != null) {
                if(Logger.verboseLog) {
                    startTime = SystemClock.elapsedRealtime();
                }
                try {
                    encodedContent = bodyProcessor.decode(encodedContent);
                } catch (IOException e) {
                    throw HttpException.compressBodyFailed(request.getUrl(), e);
                }
                if(Logger.verboseLog) {
                    endTime = SystemClock.elapsedRealtime();
                    Logger.debug(LOG_TAG, "compress size: " + (encodedContent != null ? encodedContent.length : -1) + ", use: " + (endTime - startTime) + " ms");
                }
            }
            int encodedLength = 0;
            int encryptedLength = 0;
            if(encodedContent != null) {
                encodedLength = encodedContent.length;
            }
            // 加密
            if(request.isEncrypted() && bodyProcessor != null) {
                if(Logger.verboseLog) {
                    startTime = SystemClock.elapsedRealtime();
                }
                try {
                    encodedContent = bodyProcessor.encode(encodedContent);
                } catch (Exception e) {
                    throw HttpException.encryptBodyFailed(request.getUrl(), e);
                }
                if(encodedContent != null) {
                    encryptedLength = encodedContent.length;
                }
                // Encryption may not shrink a non-empty input: 100 compressed bytes that encrypt
                // to 80 bytes (or to null, counted as 0) throw encryptBodyLengthFailed(url, 100,
                // 80).
                if(encodedLength > 0) {
                    if(encryptedLength <= 0 || encryptedLength < encodedLength) {
                        throw HttpException.encryptBodyLengthFailed(request.getUrl(), encodedLength, encryptedLength);
                    }
                }
                if(Logger.verboseLog) {
                    endTime = SystemClock.elapsedRealtime();
                    Logger.debug(LOG_TAG, "encrypt size: " + (encodedContent != null ? encodedContent.length : -1) + ", use: " + (endTime - startTime) + " ms");
                }
            }
        }
        return encodedContent;
    }

    /**
     * Puts the body text under data and the AesKeystoreCipher.sha256 value of it under s, encrypts
     * that JSON with a key from generateAdvKey, and returns the UTF-8 bytes. Every Throwable is
     * swallowed and yields null, which execute turns into encryptBodyLengthFailed.
     */
    private byte[] buildEncryptedPayload(Request2 request) {
        final String bodyText = request.getBody();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("s", AesKeystoreCipher.sha256(bodyText));
            jsonObject.put("data", bodyText);
            SecBoxHelper secBoxHelper = SecBoxHelper.getInstance();
            byte[] secKey = SecBoxHelper.getInstance().generateAdvKey();
            String encoded = secBoxHelper.encryptJson(jsonObject.toString(), secKey);
            try {
                return encoded.getBytes("UTF-8");
            } catch (Exception e) {
                // Fallback used only if UTF-8 encoding throws.
                return encoded.getBytes(Charset.defaultCharset());
            }
        } catch (Throwable e) {
            // NO OP
        }
        return null;
    }

    /**
     * Returns the input unchanged when it is null or no codec is set; an IOException from the
     * codec becomes compressBodyFailed.
     */
    private byte[] compressBody(Request2 request, final byte[] bodyBytes) throws HttpException {
        byte[] encodedContent = bodyBytes;
        if(bodyBytes != null) {
            if(Logger.verboseLog) {
                Logger.debug(LOG_TAG, "origin size: " + bodyBytes.length);
            }
            long startTime = 0, endTime;
            // 压缩
            if(request.isCompressed() && bodyProcessor != null) {
                if(Logger.verboseLog) {
                    startTime = SystemClock.elapsedRealtime();
                }
                try {
                    encodedContent = bodyProcessor.decode(encodedContent);
                } catch (IOException e) {
                    throw HttpException.compressBodyFailed(request.getUrl(), e);
                }
                if(Logger.verboseLog) {
                    endTime = SystemClock.elapsedRealtime();
                    Logger.debug(LOG_TAG, "compress size: " + (encodedContent != null ? encodedContent.length : -1) + ", use: " + (endTime - startTime) + " ms");
                }
            }
        }
        return encodedContent;
    }

    /**
     * Method codes other than 0 and 1 throw IllegalStateException, which execute reports through
     * requestHttpThrowError.
     */
    public void applyMethod(HttpURLConnection urlConnection, Request2 request, byte[] bodyBytes) throws IOException {
        int method = request.getMethod();
        // 0 为 GET，1 为 POST
        switch (method) {
            case 0:
                urlConnection.setRequestMethod("GET");
                break;
            case 1:
                urlConnection.setRequestMethod("POST");
                writeBodyIfPresent(urlConnection, request, bodyBytes);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * A POST with a null body sends no body and sets no Content-Type.
     */
    private void writeBodyIfPresent(HttpURLConnection urlConnection, Request2 request, byte[] bodyBytes) throws IOException {
        if(bodyBytes != null) {
            writeBody(urlConnection, request, bodyBytes);
        }
    }

    /**
     * Reads in 1024-byte chunks from a pooled buffer until the end of the stream. The finally
     * block closes the stream even on failure, which for a DisconnectingInputStream also
     * disconnects, then returns the chunk buffer to the pool and closes the accumulator.
     */
    private byte[] readFully(InputStream is, int contentLength) throws IOException {
        byte[] tempBuffer = null;
        ByteBuffer pooledBytesBuffer = new ByteBuffer(BUFFER_POOL, contentLength);
        try {
            tempBuffer = BUFFER_POOL.getBuffer(1024);
            int read;
            while ((read = is.read(tempBuffer)) != -1) {
                pooledBytesBuffer.write(tempBuffer, 0, read);
            }
            return pooledBytesBuffer.toByteArray();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.verbose(LOG_TAG, "Error occurred when closing InputStream");
                }
            }
            BUFFER_POOL.returnBuffer(tempBuffer);
            pooledBytesBuffer.close();
        }
    }

    private HttpURLConnection prepareConnection(URL url, Request2 request) throws IOException {
        HttpURLConnection urlConnection = openConnection(url);
        // Timeouts are narrowed from long to int milliseconds, and caching is disabled so each
        // call goes to the server.
        urlConnection.setConnectTimeout((int) request.getConnectTimeoutMs());
        urlConnection.setReadTimeout((int) request.getReadTimeoutMs());
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);

        // The socket factory and hostname verifier apply only to https URLs, and each only when it
        // is non-null; otherwise the platform defaults stay in place.
        if ("https".equals(url.getProtocol())) {
            if ( sslSocketFactory != null) {
                ((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslSocketFactory);
            }
            if ( hostnameVerifier != null) {
                ((HttpsURLConnection)urlConnection).setHostnameVerifier(hostnameVerifier);
            }
        }
        return urlConnection;
    }

    public HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Copies the process-wide default redirect policy onto this connection.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    private void writeBody(HttpURLConnection connection, Request2 request, byte[] bodyBytes) throws IOException {
        connection.setDoOutput(true);
        // A Content-Type already set from the request headers is kept; otherwise the request's
        // content type is used.
        if (!connection.getRequestProperties().containsKey("Content-Type")) {
            connection.setRequestProperty("Content-Type", request.getContentType());
        }
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(bodyBytes);
        out.close();
    }

    public static Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        // A header name with several values keeps only the last one, e.g. Set-Cookie [a, b]
        // becomes b; the null key that holds the status line is skipped.
        Map<String, String> result = new HashMap<String, String>(headers.size());
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    result.put(entry.getKey(), value);
                }
            }
        }
        return result;
    }

    public static String getCharset(Map<String, String> headers) {
        return parseCharset(headers, DEFAULT_CHARSET_NAME);
    }

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        // The lookup matches case exactly, so the charset is found only under the name
        // Content-Type.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";", 0);
            // Starts at 1 to skip the media type: text/html; charset=UTF-8 yields UTF-8, while
            // text/html with no parameter yields the default.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=", 0);
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return defaultCharset;
    }

    public static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }

    public static boolean hasResponseBody(int requestMethod, int responseCode) {
        // True below 100 or from 200 up, except for 204 and 304: 200 and 404 have a body, while
        // 101 and 204 do not.
        return (HTTP_CONTINUE_CODE > responseCode || responseCode >= 200) && responseCode != 204 && responseCode != 304;
    }

    /**
     * Wraps the response stream so that closing it also disconnects the connection, even if
     * closing the stream throws.
     */
    public static class DisconnectingInputStream extends FilterInputStream {
        public final HttpURLConnection connection;

        public DisconnectingInputStream(HttpURLConnection connection) {
            super(getResponseStream(connection));
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                connection.disconnect();
            }
        }
    }

    /**
     * getInputStream throws for error statuses such as 404, so the error stream is returned
     * instead and error bodies can still be read.
     */
    public static InputStream getInputOrErrorStream(HttpURLConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            return connection.getErrorStream();
        }
    }

    public static InputStream getResponseStream(HttpURLConnection connection) {
        return getInputOrErrorStream(connection);
    }

}
