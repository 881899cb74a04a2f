// Stand-in for the operators one-click login library's com.operators.util.OperatorsLoginUtil (not served here):
// called members only. One-click login needs a SIM and the carrier's network: here the pre-fetch of the number fails
// and login is cancelled, unless a test granted the next one with grantNextLogin(token).
package com.operators.util;

import android.app.Activity;

public class OperatorsLoginUtil {
    public static OperatorsConfig operatorsConfig;

    private static Activity sActivity;
    private static String sGrantedToken;

    /**
     * Test hook: the next pre-fetch and login succeed with this token.
     */
    public static void grantNextLogin(String token) {
        sGrantedToken = token;
    }

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void isCanLogin(IOperatorsCallback callback) {
        if (sActivity == null || operatorsConfig == null) {
            callback.fail("not init");
        } else if (sGrantedToken == null) {
            callback.fail("预取号失败：未检测到可用的移动网络");
        } else {
            callback.success(String.valueOf(operatorsConfig.onc_click_type));
        }
    }

    public static void login(IOperatorsCallback callback) {
        String token = sGrantedToken;
        sGrantedToken = null;
        if (token == null) {
            callback.fail("用户取消");
        } else {
            callback.success(token);
        }
    }
}
