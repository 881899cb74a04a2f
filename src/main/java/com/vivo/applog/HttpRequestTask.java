/*
 * Runs one HTTP request built by a subclass and reports the outcome through the subclass hooks.
 * execute builds the request and enqueues it, on a call from HttpService, with the shared
 * callback. For a synchronous task, the caller then blocks on lock until onFinished signals or the
 * timeout passes. The callback turns the subclass's onSuccess result, or a failure, into a status
 * code and always ends in onFinished, which clears running and wakes any waiter. A request that
 * could not be built also ends there, with CODE_NOT_STARTED.
 */
package com.vivo.applog;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public abstract class HttpRequestTask extends NamedTask {

    public static final String TAG = "HttpRequestRunnable";

    /**
     * The constant CODE_SUCCESS 请求成功
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * The constant CODE_FAILED 请求失败
     */
    public static final int CODE_FAILED = 1;
    /**
     * The constant CODE_ERROR 请求异常
     */
    public static final int CODE_ERROR = 2;
    /**
     * The constant CODE_NOT_STARTED 请求未启动
     */
    public static final int CODE_NOT_STARTED = 3;

    /**
     * True from execute until onFinished; isRunning combines it with the parent's flag.
     */
    public volatile boolean running = false;

    /**
     * Guarded by lock for sync tasks; it lets the waiting thread skip wait() when the callback
     * already finished before that thread took the lock.
     */
    private volatile boolean finished = false;

    public Object lock = new Object();

    /**
     * Default is 60 000 ms; subclasses can override getTimeout instead.
     */
    public long timeoutMillis = TimeUnit.SECONDS.toMillis(60);

    public final boolean sync;
    public boolean secure;

    /**
     * The boolean from onSuccess picks CODE_SUCCESS or CODE_FAILED; transport errors map to
     * CODE_ERROR.
     */
    public ResultCallback<HttpResponse> callback = new ResultCallback<HttpResponse>() {
        @Override
        public void onSuccess(Call2<HttpResponse> call, HttpResponse response) {
            boolean success = HttpRequestTask.this.onSuccess(call, response);
            HttpRequestTask.this.onFinished(success ? CODE_SUCCESS : CODE_FAILED);
        }

        @Override
        public void onFailure(Call2<HttpResponse> call, Throwable t) {
            HttpRequestTask.this.onFailure(call, t);
            HttpRequestTask.this.onFinished(CODE_ERROR);
        }
    };

    public HttpService httpService;

    /**
     * Instantiates a new Http request runnable.
     *
     * @param httpService the http service
     * @param name        the name
     * @param sync        the sync
     * @param secure      the secure
     */
    public HttpRequestTask(HttpService httpService,
                           String name,
                           boolean sync,
                           boolean secure) {
        super(name);
        this.httpService = httpService;
        this.sync = sync;
        this.secure = secure;
    }

    @Override
    public final void execute() {
        running = true;
        // A null request never reaches the network, so onFinished is called here to clear running
        // and release any waiter.
        if (!executeRequest()) {
            onFinished(CODE_NOT_STARTED);
        }
    }

    @Override
    public final boolean isRunning() {
        return super.isRunning() || running;
    }

    /**
     * Execute http request.
     *
     * @return the boolean
     */
    public final boolean executeRequest() {
        Request2 request = createRequest();
        if (request != null) {
            Call2<HttpResponse> call = httpService.createCall(request,secure);
            // Reset before enqueue so a finished flag left over from an earlier run does not skip
            // the wait.
            finished = false;
            call.enqueue(callback);

            long startTime = 0;
            if (sync) {
                synchronized (lock) {
                    try {
                        // Math.abs makes a negative timeout positive; a timeout of 0 makes wait()
                        // block until notified, with no limit.
                        long waitTime = Math.abs(getTimeout());
                        if (Logger.verboseLog) {
                            startTime = SystemClock.elapsedRealtime();
                            Logger.debug(TAG, "sync http request wait max time: " + waitTime + " ms");
                        }
                        if (!finished) {
                            lock.wait(waitTime);
                        }
                        if (Logger.verboseLog) {
                            long useTime = SystemClock.elapsedRealtime() - startTime;
                            Logger.debug(TAG, "request use time : " + useTime + " ms");
                        }
                    } catch (Exception e) {
                        if (Logger.verboseLog) {
                            Logger.debug(TAG, "request wait() exception!", e);
                        }
                    }
                }
            }
            // True means the request was enqueued, not that it completed; after a timeout the
            // callback can still arrive later.
            return true;
        }
        return false;
    }

    /**
     * Gets the timeout time
     *
     * @return the time out
     */
    public long getTimeout() {
        return timeoutMillis;
    }

    /**
     * on finished.
     *
     * @param statusCode the status code
     */
    public void onFinished(int statusCode) {
        if (Logger.verboseLog) {
            Logger.debug(TAG, "request finished" +
                    " requestCode: " + statusCode);
        }
        // Only synchronous tasks have a waiter to wake; finished is set under the lock so the
        // waiter sees it.
        if (sync) {
            synchronized (lock) {
                try {
                    finished = true;
                    lock.notifyAll();
                } catch (Exception e) {
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "request notifyAll() exception!", e);
                    }
                }
            }
        }
        running = false;
    }

    /**
     * Create request request.
     *
     * @return the request
     */
    public abstract Request2 createRequest();

    /**
     * On success boolean.
     *
     * @param call     the call
     * @param response the response
     * @return the boolean
     */
    public abstract boolean onSuccess(Call2<HttpResponse> call, HttpResponse response);

    /**
     * On failure.
     *
     * @param call      the call
     * @param exception the reason
     */
    public abstract void onFailure(Call2<HttpResponse> call, Throwable exception);
}
