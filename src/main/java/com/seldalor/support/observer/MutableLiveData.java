package com.seldalor.support.observer;

/**
 * 描述    :  可变的LiveData对象
 * 用于与{@link LiveData}分管接收和发送数据操作
 */
public class MutableLiveData<T> extends LiveData<T> {
}
