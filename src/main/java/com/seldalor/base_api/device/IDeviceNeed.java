/*
 * Lets a caller supply the SDK version and virtual code strings.
 */
package com.seldalor.base_api.device;

public interface IDeviceNeed {
    String getSdkVersion();

    String getVirtualCode();
}
