/*
 * Checks the flag on every call, so GismSDK.debug takes effect for later messages.
 */
package com.elsavia.tool;

import android.util.Log;

import com.elsavia.tagent.DebugConfig;

/**
 * 调试日志，仅在 DebugConfig.DEBUG 打开时输出
 */
public class ToolLog {

    public static void log(String tag, String msg) {
        if (DebugConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
