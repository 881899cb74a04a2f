package com.vivo.applog;

/**
 * A Call is an abstraction of request and response.
 * It is primary interface for communication.
 *
 */
public interface Call2<T> {

    /**
     * If true, the call has been executed.
     */
    @Deprecated
    boolean isExecuted();


    /**
     * execute一个请求
     */
    T execute();


    /**
     * If true, the call was canceled.
     */
    @Deprecated
    boolean isCanceled();



    /**
     * Cancels the call.
     */
    @Deprecated
    void cancel();


    /**
     * Enqueue this call asynchronously.
     */
    void enqueue(ResultCallback<T> callback);



}
