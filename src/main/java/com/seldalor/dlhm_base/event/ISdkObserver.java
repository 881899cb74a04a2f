/*
 * Callback that an observer implements to receive each message SdkObserverManager delivers.
 */
package com.seldalor.dlhm_base.event;

public interface ISdkObserver {
    void update(SdkEventMessage sdkEventMessage);
}
