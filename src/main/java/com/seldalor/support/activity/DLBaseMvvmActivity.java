/*
 * Builds an MVVM activity on top of the SDK base activity. During creation it makes the view model
 * by reflection, lets the subclass initialise, and then subscribes to the view model's toast and
 * loading channels before the subclass adds its own observers. It also acts as the Lifecycle for
 * those subscriptions. It records each resume, pause and destroy state and pushes it to every
 * registered LifecycleObserver, which tells LiveData wrappers when to buffer, deliver or drop
 * values.
 */
package com.seldalor.support.activity;

import android.os.Bundle;

import com.seldalor.support.model.BaseModel;
import com.seldalor.support.observer.Lifecycle;
import com.seldalor.support.observer.LifecycleObserver;
import com.seldalor.support.observer.Observer;
import com.seldalor.support.vm.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.util.LinkedList;
import java.util.Queue;

public abstract class DLBaseMvvmActivity<M extends BaseModel, VM extends BaseViewModel<M>> extends DlhmBaseSdkActivity implements Lifecycle {

    /**
     * Set by createViewModel before init and initObserver run.
     */
    protected VM mViewModel;

    /**
     * 声明周期监听队列
     */
    private Queue<LifecycleObserver> mLifecycleObserverQueue;

    /**
     * 记录当前的生命周期状态
     */
    private State mLifeState;

    /**
     * 创建ViewModel
     * 子类可重写该方法，实现自定义ViewModel创建操作
     *
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    protected void createViewModel() throws InstantiationException, IllegalAccessException {
        // Reads the generic superclass of the concrete class, so the concrete activity must extend
        // this class directly with both type arguments given. Index 1 is VM, and newInstance needs
        // a public no-argument constructor on that class.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        if (type != null) {
            Class<VM> tClass = (Class<VM>) type.getActualTypeArguments()[1];
            mViewModel = tClass.newInstance();
        }
    }

    @Override
    final protected void initialize(Bundle savedInstanceState) {

        try {
            createViewModel();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        // The queue must exist before init and initCommonObserver, because every observe call
        // builds a wrapper that registers itself through addLifecycleObserver.
        mLifecycleObserverQueue = new LinkedList<>();

        this.init(savedInstanceState);
        this.initCommonObserver();
    }

    /**
     * 初始化ViewModel的观察者
     */
    private void initCommonObserver() {

        /**
         * 吐司监听
         */
        mViewModel.getShowToastObserver().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String data) {

                if (interceptToastEvent(data)) {
                    return;
                }
            }
        });

        /**
         * 加载弹窗显示
         */
        mViewModel.getShowLoadingObserver().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object data) {

                if (interceptShowLoadingEvent()) {
                    return;
                }
            }
        });

        /**
         * 加载弹窗关闭
         */
        mViewModel.getCloseLoadingObserver().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object data) {

                if (interceptCloseLoadingEvent()) {
                    return;
                }
            }
        });

        this.initObserver();
    }

    /**
     * 用于实现业务自定义的初始化操作
     *
     * @param savedInstanceState
     */
    protected abstract void init(Bundle savedInstanceState);

    /**
     * 实现Activity的观察者初始化
     */
    protected abstract void initObserver();

    /**
     * 是否拦截Toast事件
     * 子类可以根据实际业务情况进行重写以拦截
     *
     * @param message
     * @return true：拦截
     */
    protected boolean interceptToastEvent(String message) {
        return false;
    }

    /**
     * 是否拦截显示加载窗口事件
     * 子类可以根据实际业务情况进行重写以拦截
     *
     * @return true：拦截
     */
    protected boolean interceptShowLoadingEvent() {
        return false;
    }

    /**
     * 是否拦截关闭加载窗口事件
     * 子类可以根据实际业务情况进行重写以拦截
     *
     * @return true：拦截
     */
    protected boolean interceptCloseLoadingEvent() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mLifeState is null until the first resume, so wrappers created before then read null and
        // deliver values at once instead of buffering.
        this.dispatchLifeState(this.mLifeState = State.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.dispatchLifeState(this.mLifeState = State.PAUSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY is dispatched before the view model's onDestroy, so wrappers drop their
        // observers first and any value set during the view model's teardown is discarded.
        this.dispatchLifeState(this.mLifeState = State.DESTROY);
        this.mViewModel.onDestroy();
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        // After destroy, new observers are not queued; they keep the DESTROY state they read from
        // getCurrentState and never deliver.
        if (this.mLifeState == State.DESTROY) {
            return;
        }
        this.mLifecycleObserverQueue.offer(observer);
    }

    @Override
    public void dispatchLifeState(State state) {
        for (LifecycleObserver _observer : mLifecycleObserverQueue) {
            _observer.onStateChanged(state);
        }
        if (state == State.DESTROY) {
            // Clearing happens after the loop, so every wrapper has seen DESTROY before the queue
            // lets go of it.
            this.mLifecycleObserverQueue.clear();
        }
    }

    @Override
    public State getCurrentState() {
        return mLifeState;
    }
}
