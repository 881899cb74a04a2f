/*
 * Collector contract: registerAssemble takes a user id, and startRecodeLogcat begins logcat
 * capture.
 */
package com.seldalor.base_api.logcatcol;

public interface ILogCollector {

    void registerAssemble(String user_id);

    //开始采集Logcat
    void startRecodeLogcat();
}
