/*
 * Global flag set by GismSDK.debug and read by ToolLog.log.
 */
package com.elsavia.tagent;

/**
 * 调试开关，打开后输出日志并记录监控计数
 */
public class DebugConfig {

    public static boolean DEBUG = false;
}
