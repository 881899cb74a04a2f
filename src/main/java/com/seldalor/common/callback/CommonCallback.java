/*
 * A generic asynchronous result callback: success delivers a typed value, and failure delivers a
 * message string.
 */
package com.seldalor.common.callback;

/**
 * 通用异步回调
 */
public interface CommonCallback<T> {

    void onSuccess(T data);

    void onFailure(String msg);
}
