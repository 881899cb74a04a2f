/*
 * Settles the outcome carried by a ReportResult. An attached exception is rethrown in debug mode
 * after a cast to RuntimeException, and logged otherwise. With no exception, a non-empty message
 * is logged only under verbose logging.
 */
package com.vivo.applog;

import android.text.TextUtils;

/**
 * 处理结果中携带的异常
 */

public class ExceptionHandler {

    public static final String TAG = "ExceptionCallback";

    /**
     * 异常处理
     */
    public void handle(ReportResult result) {
        Exception exception = result.getException();
        if (exception != null) {
            if (Logger.isDebugMode()) {
                throw (RuntimeException) exception;
            } else {
                Logger.error(TAG,
                        "exception: " + exception);
            }
        } else {
            String msg = result.getMessage();
            if (Logger.verboseLog && !TextUtils.isEmpty(msg)) {
                Logger.info(TAG, msg);
            }
        }
    }

}
