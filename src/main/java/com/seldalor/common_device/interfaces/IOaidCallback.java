/*
 * Receives the OAID once the asynchronous lookup in OaidManage succeeds; DeviceInfo stores it in
 * mOaid.
 */
package com.seldalor.common_device.interfaces;

/**
 * 回调
 */

public interface IOaidCallback {
    void onOaidCallback(String oaid);
}
