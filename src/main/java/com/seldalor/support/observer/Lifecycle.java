package com.seldalor.support.observer;

/**
 *
 * description: Activity的生命周期接口
 */
public interface Lifecycle {

    /**
     * 生命周期状态
     */
    enum State {

        /**
         * 当前生命周期为解除暂停状态
         */
        RESUME,

        /**
         * 当前生命周期为键入暂停状态（界面将要退出显示的时候进入该状态）
         */
        PAUSE,

        /**
         * 当前生命周期为销毁状态
         */
        DESTROY
    }

    /**
     * 添加生命周期观察者
     *
     * @param observer
     */
    void addLifecycleObserver(LifecycleObserver observer);

    /**
     * 分发生命周期状态
     */
    void dispatchLifeState(State state);

    /**
     * 获取当前生命周期状态
     *
     * @return
     */
    State getCurrentState();
}
