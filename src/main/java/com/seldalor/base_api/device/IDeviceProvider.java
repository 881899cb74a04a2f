/*
 * Contract for receiving an IDeviceNeed that supplies SDK version and virtual code.
 */
package com.seldalor.base_api.device;

public interface IDeviceProvider {

    /**
     * 注册设备信息接口
     */
    void registerDeviceProvider(IDeviceNeed DeviceProvider);

}
