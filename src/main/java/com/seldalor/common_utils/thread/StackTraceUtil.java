/*
 * Writes each frame of the current thread's stack trace as text to HmLogUtils.d, with one call per
 * frame.
 */
package com.seldalor.common_utils.thread;

import com.seldalor.common_utils.HmLogUtils;

public class StackTraceUtil {

    public static void printStackTrace() {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : st) {
            HmLogUtils.d(stackTraceElement.toString());
        }
    }
}
