package com.seldalor.support.observer;

/**
 *
 * description: 声明周期观察者
 */
public interface LifecycleObserver {

    /**
     * 接收Lifecycle的分发操作
     *
     * @param state
     */
    void onStateChanged(Lifecycle.State state);
}
