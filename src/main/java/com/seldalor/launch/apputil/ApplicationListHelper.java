/*
 * Uploads the device's app list. The same-named class in dlhm_logcatcol gathers the data and calls
 * back with a map, which is then posted with common parameters and role added. The fully qualified
 * name is needed because both classes share one simple name.
 */
package com.seldalor.launch.apputil;

import android.content.Context;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import java.util.Map;

import org.json.JSONObject;

/***
 * 上传设备应用列表：收集与加密由 dlhm_logcatcol 的 ApplicationListHelper 完成
 */
public class ApplicationListHelper {

    private static final String UPLOAD_APP_LIST_URL = "https://data.sdk-platform.example/v1/sdk/uploadAppList";

    public static void uploadDeviceAppInfo(Context context) {
        com.seldalor.dlhm_logcatcol.logic.applist.ApplicationListHelper.uploadDeviceAppInfo(context,
                new com.seldalor.dlhm_logcatcol.logic.applist.ApplicationListHelper.IAppListCallback() {
                    @Override
                    public void onResult(Map<String, Object> dataMap) {
                        BHttpUtil.post(UPLOAD_APP_LIST_URL, dataMap, new SdkCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                HmLogUtils.d("上传应用列表成功");
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // Success and failure are only logged; nothing is retried or
                                // reported back to the caller.
                                HmLogUtils.d("上传应用列表失败：" + msg);
                            }
                        });
                    }
                });
    }
}
