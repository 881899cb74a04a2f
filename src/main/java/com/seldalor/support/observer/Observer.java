package com.seldalor.support.observer;

/**
 *
 * description: 消息监听器
 */
public interface Observer<T> {

    /**
     * 当被观察对象的数据发生更新时回调
     *
     * @param data
     */
    void onChanged(T data);
}
