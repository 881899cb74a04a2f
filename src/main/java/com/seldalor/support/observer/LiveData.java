/*
 * Holds a list of lifecycle-aware observer wrappers and fans every setValue out to each of them.
 * Each wrapper registers itself with its Lifecycle and tracks the state it is told about. While
 * paused it buffers values in a consuming queue, and on resume it replays that buffer in arrival
 * order. After destroy it drops its observer and ignores everything.
 */
package com.seldalor.support.observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class LiveData<T> {

    private List<ObserverWrapper<T>> observerWrapperList = new ArrayList<>();

    /**
     * 观察者队列实现
     * 迭代时会依次弹出队列中的数据
     *
     * @param <V>
     */
    private static final class ObserverQueue<V> implements Iterable<V> {

        private ObserverQueueNode<V> firstNode;

        private int count;

        void add(V newValue) {
            final ObserverQueueNode<V> newObserverNode = new ObserverQueueNode<>(newValue);

            if (firstNode == null) {
                firstNode = newObserverNode;
            } else {
                ObserverQueueNode<V> existObserverNode = firstNode;
                // Walks to the tail on every add, so appending costs time linear in the buffered
                // count but keeps values in arrival order.
                while (existObserverNode.next != null) {
                    existObserverNode = existObserverNode.next;
                }
                existObserverNode.next = newObserverNode;
            }

            count++;
        }

        int size() {
            return count;
        }

        @Override
        public Iterator<V> iterator() {
            // Iterating consumes the queue: each next unlinks the head and lowers count, so one
            // full pass leaves it empty. For example, buffered "a" and "b" with count 2 yield "a"
            // then "b" and end at count 0.
            return new Iterator<V>() {

                @Override
                public boolean hasNext() {
                    return count > 0;
                }

                @Override
                public V next() {
                    final V value = firstNode.value;
                    firstNode = firstNode.next;
                    count--;

                    return value;
                }
            };
        }
    }

    /**
     * 观察者队列节点对象
     *
     * @param <V>
     */
    private static final class ObserverQueueNode<V> {

        private ObserverQueueNode<V> next;

        private V value;

        ObserverQueueNode(V value) {
            this.value = value;
        }
    }

    /**
     * 观察者包装类
     *
     * @param <V>
     */
    private static final class ObserverWrapper<V> implements LifecycleObserver {

        /**
         * 观察者对象
         */
        private Observer<V> mObserver;

        /**
         * 当前的生命周期状态
         */
        private Lifecycle.State mState;

        /**
         * 观察者队列，用于实现本地快取数据功能
         * 当页面处于非常规态 -> 常规态的时候将会自动进行数据弹出传递操作
         */
        private ObserverQueue<V> mBufferQueue;

        ObserverWrapper(Lifecycle lifecycle, Observer<V> observer) {

            this.mObserver = observer;
            // Before the first resume the lifecycle reports null, so a new wrapper delivers values
            // straight away instead of buffering.
            this.mState = lifecycle.getCurrentState();
            this.mBufferQueue = new ObserverQueue<>();

            lifecycle.addLifecycleObserver(this);
        }

        void setValue(V newValue) {

            if (mObserver == null) {
                return;
            }

            // A null state and RESUME both deliver; only PAUSE buffers and DESTROY discards.
            if (mState == Lifecycle.State.PAUSE) {
                mBufferQueue.add(newValue);
            } else if (mState != Lifecycle.State.DESTROY) {
                mObserver.onChanged(newValue);
            }
        }

        @Override
        public void onStateChanged(Lifecycle.State state) {

            // Once destroyed, later dispatches are ignored in case the Lifecycle keeps this
            // wrapper registered.
            if (mState == Lifecycle.State.DESTROY) {
                // 防止Lifecycle实现类不注销的情况发生
                return;
            }

            this.mState = state;

            if (state == Lifecycle.State.DESTROY) {
                // With the observer released, setValue returns early from now on.
                mObserver = null;
            } else if (state == Lifecycle.State.RESUME) {

                // 处于常规态，进行数据倒灌
                if (mBufferQueue.size() > 0) {
                    for (V value : mBufferQueue) {
                        mObserver.onChanged(value);
                    }
                }
            }
        }
    }

    /**
     * Package-private, so only subclasses in this package such as MutableLiveData can be created.
     */
    LiveData() {
    }

    /**
     * 注册livedata的观察者
     *
     * @param lifecycle
     * @param observer
     */
    public void observe(Lifecycle lifecycle, Observer<T> observer) {
        // Wrappers are never removed; after destroy they stay in the list but do nothing.
        observerWrapperList.add(new ObserverWrapper<>(lifecycle, observer));
    }

    /**
     * 传递新的value数据
     *
     * @param newValue
     */
    public void setValue(T newValue) {
        for (ObserverWrapper<T> item : observerWrapperList) {
            item.setValue(newValue);
        }
    }
}
