/*
 * Starts the OAID lookup in its constructor and stores the id the callback delivers. Until then
 * getOaid returns the empty string, and virtualCode stays empty until it is set.
 */
package com.seldalor.common.bean;

import android.app.Application;

import com.seldalor.common_device.common.OaidManage;
import com.seldalor.common_device.interfaces.IOaidCallback;

/**
 * 设备信息：oaid、服务器分配的虚拟号
 */
public class SdkDeviceInfo {
    private String oaid = "";
    private String virtualCode = "";

    public SdkDeviceInfo(Application application) {
        OaidManage.initOaid(application, new IOaidCallback() {
            @Override
            public void onOaidCallback(String id) {
                // Overwrites the field each time the callback fires.
                oaid = id;
            }
        });
    }

    public String getOaid() {
        return oaid;
    }

    public String getVirtualCode() {
        return virtualCode;
    }

    public void setVirtualCode(String virtualCode) {
        this.virtualCode = virtualCode;
    }
}
