/*
 * Base view model that builds its model by reflection from its type argument during construction.
 * It exposes three LiveData channels, for toast messages and for showing and closing a loading
 * window, which the MVVM activity observes. The activity calls onDestroy when it is destroyed.
 */
package com.seldalor.support.vm;

import com.seldalor.support.model.BaseModel;
import com.seldalor.support.observer.MutableLiveData;

import java.lang.reflect.ParameterizedType;

/**
 *
 * description: ViewModel逻辑处理类的基类
 */
public abstract class BaseViewModel<M extends BaseModel> {

    /**
     * 每个ViewModel都必须拥有一个Model对象
     * 子类可以通过{@link #mModel}来获取对应的Model业务类
     */
    protected M mModel;

    /**
     * 吐司显示的观察者
     */
    protected MutableLiveData<String> showToastObserver = new MutableLiveData<>();

    /**
     * 显示加载窗口的观察者
     */
    protected MutableLiveData<Object> showLoadingObserver = new MutableLiveData<>();

    /**
     * 关闭加载窗口的观察者
     */
    protected MutableLiveData<Object> closeLoadingObserver = new MutableLiveData<>();

    public BaseViewModel() {
        try {
            // Reflection failures are rethrown unchecked, so a view model whose model cannot be
            // made fails during construction.
            createModel();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 创建Model对象
     *
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    private void createModel() throws InstantiationException, IllegalAccessException {
        // getClass here is the concrete subclass, so it must extend BaseViewModel directly with M
        // given, and the model class needs a public no-argument constructor.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        if (type != null) {
            Class<M> tClass = (Class<M>) type.getActualTypeArguments()[0];
            this.mModel = tClass.newInstance();
        }
    }

    /**
     * The channels are made in field initialisers, which run before the constructor body, so they
     * are non-null as soon as construction ends.
     */
    public MutableLiveData<String> getShowToastObserver() {
        return showToastObserver;
    }

    public MutableLiveData<Object> getShowLoadingObserver() {
        return showLoadingObserver;
    }

    public MutableLiveData<Object> getCloseLoadingObserver() {
        return closeLoadingObserver;
    }

    /**
     * 销毁ViewModeL时会调用该方法
     */
    public abstract void onDestroy();
}
