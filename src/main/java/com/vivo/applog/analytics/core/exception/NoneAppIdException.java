/*
 * Unchecked exception for a missing application id. Its check helper acts only when the given
 * result is false: it throws an exception carrying the appId when throwExt is true, and otherwise
 * logs that exception and returns normally.
 */
package com.vivo.applog.analytics.core.exception;

import com.vivo.applog.Logger;

/**
 * Description: appId为空
 */
public class NoneAppIdException extends RuntimeException {
    public static final String TAG = "NoneAppIdException";

    public static void check(boolean result, String appId, boolean throwExt) {
        if (!result) {
            NoneAppIdException noneAppIdExt = new NoneAppIdException(appId);
            if (throwExt)
                throw noneAppIdExt;
            else
                Logger.error(TAG, "appId is null or 0 exception!!", noneAppIdExt);
        }
    }

    public NoneAppIdException() {
    }

    public NoneAppIdException(String message) {
        super(message);
    }

    public NoneAppIdException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoneAppIdException(Throwable cause) {
        super(cause);
    }
}
