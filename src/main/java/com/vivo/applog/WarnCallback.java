/*
 * Callback base class whose onWarn does nothing unless a subclass overrides it.
 */
package com.vivo.applog;

public class WarnCallback {

    public static final String TAG = "WarnCallback";

    /**
     *  上报失败时回调
     * @param result 上报接口的结果
     */
    public void onWarn(ReportResult result) {
    }




}
