// Stand-in for TapTap SDK v4's com.taptap.sdk.kit.internal.exception.TapTapException (not served here).
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
