/*
 * Unchecked exception that carries only a message, with no cause or code.
 */
package com.vivo.applog.analytics.core.exception;

/**
 * Description: 不支持SDK异常
 */
public class UnsupportedSDKException extends RuntimeException{
    public UnsupportedSDKException(String message) {
        super(message);
    }
}
