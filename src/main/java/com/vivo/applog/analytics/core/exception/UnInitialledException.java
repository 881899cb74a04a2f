/*
 * Unchecked exception for use before initialization. Its check helper does nothing when result is
 * true; otherwise it either throws an exception carrying msg or, when throwExt is false, logs it
 * under the class tag and lets the caller go on.
 */
package com.vivo.applog.analytics.core.exception;

import com.vivo.applog.Logger;

/**
 * Description: 未调用初始化异常
 */
public class UnInitialledException extends RuntimeException{
    public static final String TAG = "UnInitialledException";

    public static void check(boolean result, String msg, boolean throwExt) {
        if (!result) {
            UnInitialledException unInitialledExt = new UnInitialledException(msg);
            if (throwExt) {
                throw unInitialledExt;
            } else {
                Logger.error(TAG, "init exception!!", unInitialledExt);
            }
        }
    }

    public UnInitialledException() {
    }

    public UnInitialledException(String message) {
        super(message);
    }

    public UnInitialledException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnInitialledException(Throwable cause) {
        super(cause);
    }
}
