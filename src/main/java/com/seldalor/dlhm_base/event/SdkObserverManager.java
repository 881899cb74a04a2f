/*
 * Process-wide event bus. Observers register in a list guarded by a lock, and notifyObservers
 * queues a message and then drains the queue, delivering each message to a copy of the observer
 * list. While one call is draining, isSending makes messages posted meanwhile (including ones
 * posted from an observer's update) wait in the queue, so they are delivered in order rather than
 * nested. setApplication must be called before notifyObserversOnce, which reads a stored
 * preference per key.
 */
package com.seldalor.dlhm_base.event;

import android.app.Application;

import com.seldalor.common_utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class SdkObserverManager {
    private Application mContext;
    private static final SdkObserverManager INSTANCE = new SdkObserverManager();
    private static final ReentrantLock mLock = new ReentrantLock();
    private static final List<ISdkObserver> observerList = new ArrayList();
    private static final Queue<SdkEventMessage> messageQueue = new LinkedBlockingQueue();
    private static final AtomicBoolean isSending = new AtomicBoolean(false);

    public static SdkObserverManager getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application context) {
        this.mContext = context;
    }

    public void registerObserver(ISdkObserver iObserver) {
        if (iObserver == null) {
            throw new NullPointerException("observer is null");
        }
        mLock.lock();
        // Duplicates are ignored, so a registered observer receives each message once.
        if (!observerList.contains(iObserver)) {
            observerList.add(iObserver);
        }
        mLock.unlock();
    }

    public void removeObserver(ISdkObserver iObserver) {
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

    public void notifyObservers(SdkEventMessage SdkEventMessage) {
        // With no observers the message is dropped, not queued.
        if (observerList.isEmpty()) {
            return;
        }
        messageQueue.add(SdkEventMessage);
        // A call that is already draining will poll this message, so returning here avoids nested
        // delivery when an observer's update posts a new event.
        if (isSending.get()) {
            return;
        }
        isSending.set(true);
        try {
            checkQueue();
        } finally {
            // The finally block clears the flag even if an observer throws, so later calls still
            // drain; messages left in the queue wait for the next notify.
            isSending.set(false);
        }
    }

    private void checkQueue() {
        SdkEventMessage nextMessage = messageQueue.poll();
        if (nextMessage == null) {
            return;
        }
        mLock.lock();
        // Copying under the lock lets observers register or remove themselves during update
        // without changing the list being iterated.
        List<ISdkObserver> snapshot = new ArrayList<ISdkObserver>(observerList);
        mLock.unlock();
        Iterator<ISdkObserver> it = snapshot.iterator();
        while (it.hasNext()) {
            it.next().update(nextMessage);
        }
        // Recurses once per queued message and stops when poll returns null.
        checkQueue();
    }

    public void notifyObserversOnce(String key, SdkEventMessage SdkEventMessage) {
        // The default is true, so a key not yet seen sends and then stores false, and later calls
        // with that key send nothing. The flag is cleared even if no observer is registered, in
        // which case the message is dropped.
        boolean isFirst = PreferenceUtil.getBoolean(this.mContext, key, true);
        if (isFirst) {
            PreferenceUtil.putBoolean(this.mContext, key, false);
            notifyObservers(SdkEventMessage);
        }
    }
}
