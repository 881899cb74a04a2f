// Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.douyin.DouYinOpenApiFactory): not served here, called members only.
// Douyin is not on this device: authorize() hands the caller's entry activity (callerLocalEntry) a cancelled
// answer, as the real service does when nothing is granted, unless a test granted one with grantAuthorize(authCode).
// handleIntent() reads that answer back and hands it to the IApiEventHandler.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static final String EXTRA_TYPE = "_bytedance_params_type";
    private static final String EXTRA_ERROR_CODE = "_bytedance_params_error_code";
    private static final String EXTRA_ERROR_MSG = "_bytedance_params_error_msg";
    private static final String EXTRA_AUTH_CODE = "_bytedance_params_authcode";
    private static final String EXTRA_STATE = "_bytedance_params_state";
    private static final int ERR_CANCEL = -2;

    private static DouYinOpenConfig sConfig;
    private static String sGrantedAuthCode;

    public static boolean init(DouYinOpenConfig config) {
        sConfig = config;
        return config != null && !TextUtils.isEmpty(config.clientKey);
    }

    /** Test hook: the user grants the next authorization with this code (null takes the grant back). */
    public static void grantAuthorize(String authCode) {
        sGrantedAuthCode = authCode;
    }

    public static DouYinOpenApi create(final Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                if (sConfig == null || TextUtils.isEmpty(sConfig.clientKey) || TextUtils.isEmpty(request.callerLocalEntry)) {
                    return false;
                }
                Intent answer = new Intent();
                answer.setComponent(new ComponentName(activity.getPackageName(), request.callerLocalEntry));
                answer.putExtra(EXTRA_TYPE, Authorization.TYPE_RESPONSE);
                answer.putExtra(EXTRA_STATE, request.state);
                if (sGrantedAuthCode != null) {
                    answer.putExtra(EXTRA_ERROR_CODE, 0);
                    answer.putExtra(EXTRA_AUTH_CODE, sGrantedAuthCode);
                    sGrantedAuthCode = null;
                } else {
                    answer.putExtra(EXTRA_ERROR_CODE, ERR_CANCEL);
                    answer.putExtra(EXTRA_ERROR_MSG, "用户取消授权");
                }
                try {
                    activity.startActivity(answer);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler eventHandler) {
                if (eventHandler == null) {
                    return false;
                }
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != Authorization.TYPE_RESPONSE) {
                    eventHandler.onErrorIntent(intent);
                    return false;
                }
                Authorization.Response response = new Authorization.Response();
                response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, ERR_CANCEL);
                response.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
                response.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
                response.state = intent.getStringExtra(EXTRA_STATE);
                eventHandler.onResp(response);
                return true;
            }
        };
    }
}
