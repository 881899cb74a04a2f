/*
 * Asks the oaid library's DeviceID for the OAID and passes a successful result to the callback.
 * Failures are only logged.
 */
package com.seldalor.common_device.common;

import android.content.Context;
import android.os.Build;

import com.seldalor.common_device.interfaces.IOaidCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * 获取oaid
 */

public class OaidManage {

    /**
     * 获取 oaid
     */
    public static void initOaid(Context context, IOaidCallback oaidCallback) {
        // The catch covers only exceptions thrown while starting the request, not errors reported
        // later.
        try {
            // Runs on API 27 and above only; on 26 or below the callback never fires.
            if (Build.VERSION.SDK_INT > 26) {
                DeviceID.getOAID(context, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        HmLogUtils.d("oaid 基础库==>" + oaid);
                        if (oaidCallback != null)
                            oaidCallback.onOaidCallback(oaid);
                    }

                    @Override
                    public void onOAIDGetError(Throwable throwable) {
                        HmLogUtils.d("oaid 基础库==>" + throwable.toString());
                        throwable.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
