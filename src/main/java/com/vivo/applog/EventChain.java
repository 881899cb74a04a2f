/*
 * Builds a pooled, singly linked chain of tasks that share one payload, session, app context and
 * callback. A caller takes a chain from POOL with obtain, adds tasks with append, sets the payload
 * and name, and calls start, which hands the payload to the head task. Each appended task is bound
 * to this chain and given its executor. recycle gives the chain back to POOL, and reset clears
 * every field so no reference from an earlier use remains.
 */
package com.vivo.applog;

public final class EventChain extends Pool.Poolable<EventChain> {
    public static final String TAG = "Chain";
    public static final Pool<EventChain> POOL = new Pool<>(1, 3, "Chain", new Pool.PoolFactory<EventChain>() {
        @Override
        public EventChain create() {
            return new EventChain();
        }
    });
    public Task head;
    public Task tail;
    public Object payload;
    public String chainName;
    public boolean started;
    public AppContext eventSource;
    public Session eventInfo;
    public CallbackDispatcher callback;

    public EventChain() {
    }

    /**
     * Only the three context fields are set here. Tasks and a payload must be added before start,
     * or start logs an illegal state and dispatches nothing.
     */
    public static EventChain obtain(AppContext eventSource, Session eventInfo, CallbackDispatcher callback) {
        EventChain chain = POOL.acquire();
        chain.eventSource = eventSource;
        chain.eventInfo = eventInfo;
        chain.callback = callback;
        return chain;
    }

    public static void trimPool(int size) {
        POOL.trimToLevel(size);
    }

    public static void clearPool() {
        POOL.clear();
    }

    @Override
    public void reset() {
        this.head = null;
        this.tail = null;
        this.payload = null;
        this.chainName = null;
        this.started = false;
        this.eventSource = null;
        this.eventInfo = null;
        this.callback = null;
    }

    public CallbackDispatcher getCallback() {
        return this.callback;
    }

    public String getChainName() {
        return this.chainName;
    }

    public Session getEventInfo() {
        return this.eventInfo;
    }

    public AppContext getEventSource() {
        return this.eventSource;
    }

    public void recycle() {
        POOL.release(this);
    }

    public void start() {
        // A repeat call is only logged, so the head task is never dispatched twice for one use of
        // the chain.
        if(this.started) {
            if(Logger.verboseLog) {
                this.logChain("already start", false);
            }

        } else if(this.head != null && this.payload != null) {
            if(Logger.verboseLog) {
                this.logChain("start", false);
            }

            // started is set before dispatch, so a start that arrives while the head task runs is
            // treated as a repeat.
            this.setStarted(true);
            this.head.dispatch(this.payload);
        } else if(Logger.verboseLog) {
            this.logChain("start failed, illegal state!!! ", true);
        }
    }

    public EventChain append(Task task, RunnableExecutor executor) {
        return this.append(task, executor, false);
    }

    public EventChain append(Task task, RunnableExecutor executor, boolean stickOnFailed) {
        // Appending A then B leaves head = A, tail = B and B as the next task of A; each call
        // returns this so calls can be chained.
        task.setDispatcher(executor).bind(this).setInterruptible(stickOnFailed);
        if(this.head == null) {
            this.head = task;
        } else {
            this.tail.setNextTask(task);
        }

        this.tail = task;
        return this;
    }

    public EventChain setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    public EventChain setChainName(String name) {
        this.chainName = name;
        return this;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    private void logChain(String msg, boolean isE) {
        // Reached only when Logger.verboseLog is true; builds one line from the chain name, app id
        // and event type.
        String msgStr = msg + ",Chain: " + this.chainName + ",AppId: " + this.eventInfo.getConfig().getAppId() + ",EventType: " + this.eventInfo.getEventType();
        if(isE) {
            Logger.error("Chain", msgStr);
        } else {
            Logger.info("Chain", msgStr);
        }

    }
}
