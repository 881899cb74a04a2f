/*
 * Receives the outcome of a Call2: onSuccess with the value, or onFailure with the error.
 */
package com.vivo.applog;

public interface ResultCallback<T> {
    void onSuccess(Call2<T> call, T value);
    void onFailure(Call2<T> call, Throwable t);
}
