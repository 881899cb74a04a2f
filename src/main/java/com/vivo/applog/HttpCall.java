/*
 * Wraps one HTTP request in a single-use call that runs either on the caller's thread or on a
 * shared named pool. Both paths give the work to an HttpCall2 built from the request, codec, TLS
 * settings and encode flag. Both also turn an HttpException into an error HttpResponse instead of
 * letting it escape.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.exception.HttpException;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 执行一个请求，异步请求使用NamedThreadPool
 */
public class HttpCall implements Call2<HttpResponse> {

    public static final String TAG = "HttpCall";

    public static final NamedThreadPool EXECUTOR = new NamedThreadPool("v-http-executor");

    public final HttpCall2 engine;

    public Request2 request;
    /**
     * Set once by execute or enqueue. Because of getAndSet, a second attempt on any thread fails
     * with IllegalStateException.
     */
    public volatile AtomicBoolean executed = new AtomicBoolean(false);

    public HttpCall(Request2 request,
                    Codec codec,
                    SSLSocketFactory socketFactory,
                    HostnameVerifier hostnameVerifier,
                    boolean isEncode) {
        this.request = request;
        this.engine = new HttpCall2(request,
                codec,
                socketFactory,
                hostnameVerifier,
                isEncode);
    }

    @Override
    public boolean isExecuted() {
        return executed.get();
    }

    /**
     * Blocks the caller. Only HttpException becomes an error response, and other runtime
     * exceptions from the engine still propagate.
     */
    @Override
    public HttpResponse execute() {
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        HttpResponse packet = null;
        try {
            packet = engine.execute();
        }catch (HttpException e){
            packet = HttpResponse.createError(e);

            if (Logger.verboseLog) Logger.error(TAG,"http request failed!!!",e);
        }
        return packet;
    }

    /**
     * Cancellation is not supported: this always reports false, and cancel does nothing.
     */
    @Override
    @Deprecated
    public boolean isCanceled() {
        return false;
    }

    @Override
    @Deprecated
    public void cancel() {

    }


    public Request2 getRequest(){
        return request;
    }


    /**
     * Runs on the shared v-http-executor pool and calls the callback from that pool thread.
     * onSuccess receives the response, and onFailure receives the HttpException itself.
     */
    @Override
    public void enqueue(final ResultCallback<HttpResponse> callback) {
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        EXECUTOR.getExecutor().execute(new NamedTask("v-http-request") {
            @Override
            public void execute() {
                HttpResponse response;
                HttpException exception = null;
                try {
                    response = engine.execute();
                } catch (HttpException e) {
                    exception = e;
                    response = HttpResponse.createError(e);

                    if (Logger.verboseLog) Logger.error(TAG,"http request failed!!!",e);

                }
                if (exception == null) {
                    callback.onSuccess(HttpCall.this, response);
                } else {
                    callback.onFailure(HttpCall.this, exception);
                }
            }
        });
    }
}
