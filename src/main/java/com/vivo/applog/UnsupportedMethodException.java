/*
 * Unchecked exception whose message wraps the method description, e.g. "method: foo,
 * unsupported!!!".
 */
package com.vivo.applog;

/**
 * Method is unsupported exception
 */

public class UnsupportedMethodException extends RuntimeException {

    public UnsupportedMethodException(String methodInfo) {
        super("method: " + methodInfo + ", unsupported!!!");
    }
}
