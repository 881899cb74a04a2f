/*
 * Callback interface that is handed each LogcatInfo through onReceiveLog.
 */
package com.seldalor.dlhm_logcat.listener;

import com.seldalor.dlhm_logcat.bean.LogcatInfo;

public interface DLLogcatListener {
    void onReceiveLog(LogcatInfo logcatInfo);
}
