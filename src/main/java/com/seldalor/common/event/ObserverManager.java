/*
 * Process-wide singleton that delivers EventMessages to registered IObservers. notifyObservers
 * queues each message, and the call that finds no delivery under way drains the queue in arrival
 * order, calling each observer in a snapshot of the list once per message. A notify made while a
 * drain runs, for example from inside update, only enqueues. mLock guards the observer list, and
 * isSending marks a drain in progress. notifyObserversOnce gates a notification on a stored
 * boolean flag and needs setApplication to have supplied mContext first.
 */
package com.seldalor.common.event;

import android.app.Application;

import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class ObserverManager {

    private static final ObserverManager INSTANCE = new ObserverManager();
    private static final ReentrantLock mLock = new ReentrantLock();
    private static final List<IObserver> observerList = new ArrayList<>();
    private static final Queue<EventMessage> messageQueue = new LinkedBlockingQueue<>();
    /**
     * True while some call is draining messageQueue; other notify calls then only enqueue their
     * message.
     */
    private static final AtomicBoolean isSending = new AtomicBoolean(false);
    private Application mContext;

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        this.mContext = application;
    }

    public void registerObserver(IObserver iObserver) {
        if (iObserver == null) {
            throw new NullPointerException("observer is null");
        }

        mLock.lock();
        if (!observerList.contains(iObserver)) {
            observerList.add(iObserver);
        }
        mLock.unlock();
    }

    public void removeObserver(IObserver iObserver) {
        if (iObserver == null) {
            throw new NullPointerException("observer is null");
        }

        mLock.lock();
        observerList.remove(iObserver);
        mLock.unlock();
    }

    public void removeObservers() {
        mLock.lock();
        observerList.clear();
        mLock.unlock();
    }

    public void notifyObservers(EventMessage eventMessage) {
        // With no observers registered, the message is dropped rather than queued.
        if (observerList.isEmpty()) {
            return;
        }

        messageQueue.add(eventMessage);
        if (isSending.get()) {
            return;
        }
        isSending.set(true);
        try {
            checkQueue();
        } finally {
            isSending.set(false);
        }
    }

    private void checkQueue() {
        EventMessage eventMessage = messageQueue.poll();
        if (eventMessage == null) {
            return;
        }
        mLock.lock();
        // Copying under the lock lets observers register or remove themselves inside update
        // without disturbing this loop.
        List<IObserver> observers = new ArrayList<>(observerList);
        mLock.unlock();
        for (IObserver iObserver : observers) {
            iObserver.update(eventMessage);
        }
        // Recurses once per queued message until poll finds the queue empty.
        checkQueue();
    }

    public void notifyObserversOnce(final String key, EventMessage eventMessage) {
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                // True is passed as the default, so unless false is already stored under key, this
                // writes false and notifies. mContext must be set through setApplication
                // beforehand.
                boolean isFirst = PreferenceUtil.getBoolean(mContext, key, true);
                if (isFirst) {
                    PreferenceUtil.putBoolean(mContext, key, false);
                    notifyObservers(eventMessage);
                }
            }
        });
    }

}
