/*
 * Public entry point that forwards init to the AnalyticsSdk instance fetched once in the static
 * initializer.
 */
package com.vivo.applog;

import android.content.Context;

public class VivoAppLog {
    public static volatile AnalyticsSdk mInnerVivoAppLog;

    static {
        mInnerVivoAppLog = AnalyticsSdk.getInstance();
    }

    /**
     * 初始化方法
     * @param context  接入方的Context
     * @param initConfig 初始化配置
     */

    public static void init(Context context, InitConfig initConfig) {
        mInnerVivoAppLog.init(context, initConfig);
    }






}
