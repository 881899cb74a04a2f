// Stand-in for vivo's SecBox SDK exception (com.vivo.secboxsdk.SecBoxCipherException): not served here, called members only.
package com.vivo.secboxsdk;

public class SecBoxCipherException extends Exception {
    public SecBoxCipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
