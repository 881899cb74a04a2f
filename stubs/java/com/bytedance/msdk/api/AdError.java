// Stand-in for GroMore's com.bytedance.msdk.api.AdError (ad SDK not served here): called members only.
package com.bytedance.msdk.api;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
