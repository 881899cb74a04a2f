/*
 * A pooled unit of work linked into a singly linked chain: each task takes params, computes a
 * result in execute, and passes it to nextTask. bind copies the event chain's source, session,
 * callback and app id into the task, and dispatch or run starts the task. After executing, a task
 * returns itself to its pool and then either runs the next task on the same thread, when both
 * share a dispatcher, or dispatches it to the other executor. The last task in the chain recycles
 * the EventChain, and reset clears the per-use fields so a reused task starts empty.
 */
package com.vivo.applog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 任务
 */
public abstract class Task<T, R> extends Pool.Poolable<Task<T, R>> implements Runnable {

    public static final String TAG = "Task";

    public final Pool<Task<T, R>> recycler;
    // 任务应该在哪个线程取执行
    public RunnableExecutor dispatcher;
    // 下一个任务
    public volatile Task nextTask;
    public TaskHub pending;
    // 参数
    public T params;

    public EventChain listener;
    public boolean interruptible;

    public CallbackDispatcher scheduler;
    public String taskName;
    // 事件
    public Session eventInfo;
    public AppContext taskSource;
    public String action;
    // 是否为离线（非实时）处理
    public boolean offline;
    public String appId;
    public final Stopwatch stopwatch;

    public Task(Pool<Task<T, R>> recycler, String taskName) {
        this.recycler = recycler;
        this.taskName = taskName;
        this.stopwatch = new Stopwatch();
    }

    private boolean isResultInstance(R result) {
        if (Logger.isDebugMode()) {
            Class clz = getResultClass();
            return clz.isInstance(result);
        } else {
            return true;
        }
    }

    public Task setDispatcher(RunnableExecutor dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    @Override
    public void reset() {
        this.listener = null;
        this.pending = null;
        this.stopwatch.reset();
        this.nextTask = null;
        this.dispatcher = null;
        this.params = null;
        this.taskSource = null;
        this.eventInfo = null;
        this.interruptible = false;
        this.action = null;
        this.offline = false;
        this.scheduler = null;
        this.appId = null;
    }

    public abstract R execute(T params);

    private boolean isParamInstance(T params) {
        if (Logger.isDebugMode()) {
            Class clz = getParamClass();
            return clz.isInstance(params);
        } else {
            return true;
        }
    }

    /**
     * Stores the previous result as params and hands the task to its executor, so dispatcher must
     * be set first.
     */
    public void dispatch(T prev) {
        // 某个线程去执行
        params = prev;
        dispatcher.execute(this);
    }


    public String getTaskName() {
        return taskName;
    }

    // 打断
    public void interrupt2() {
        String desc = "";
        if (Logger.verboseLog) {
            desc = "task: " +
                           taskName +
                           ", appId: " +
                           appId +
                           ", eventType: " +
                           eventInfo.getEventType();
        }
        if (Logger.verboseLog) {
            log("interrupt()", desc, false);
        }

        // Releases every task after this one to its own pool and cuts the link, so the chain ends
        // after the current task. This task itself is not released here.
        Task next = nextTask;
        while (next != null) {
            Task tmp = next.nextTask;
            next.recycler.release(next);
            next = tmp;
        }
        nextTask = null;
    }


    @Override
    public void run() {
        String desc = "";
        if (Logger.verboseLog) {
            desc = "task: " +
                           taskName +
                           ", appId: " +
                           appId +
                           ", eventType: " +
                           (eventInfo != null ? eventInfo.getEventType() : -1);
        }
        // A null or wrongly typed params value ends the chain here, without running execute,
        // releasing the task or recycling the listener.
        if (params == null) {
            if (Logger.verboseLog) {
                log("illegal state: null params!!!", desc, true);
            }

            return;
        } else if (!isParamInstance(params)) {
            if (Logger.verboseLog) {
                log("illegal state, params type: " +
                            params.getClass().getName() +
                            ",require type: " +
                            getParamClass().getName(), desc, true);
            }
            return;
        }
        stopwatch.start(taskName);
        // appId is read from the session on each run, or set to empty when there is no session,
        // replacing whatever bind stored.
        if (eventInfo != null) {
            appId = eventInfo.getConfig().getAppId();
        } else {
            appId = "";
        }

        R result = execute(params);

        long use = stopwatch.elapsed();
        if (Logger.verboseLog) {
            log("useTime: " + use + " ms", desc, false);
        }

        // next, dispatcher and listener are copied first because, after release, the pool may hand
        // this object out again, and reset clears exactly those fields.
        Task next = nextTask;
        RunnableExecutor _dispatcher = dispatcher;
        EventChain listener = this.listener;
        recycler.release(this);
        if (next != null) {
            // 同一个线程执行器，就同步执行结果，其实就是同步调用
            if (next.dispatcher == _dispatcher) {
                // Params are set directly and run is called on this thread, so a long run of
                // same-executor tasks nests on the call stack.
                next.params = result;
                next.run();
            } else {
                next.dispatch(result);
            }
        } else {
            // Only the last task recycles the listener, so the EventChain stays usable for every
            // task before it.
            if (listener != null) {
                listener.recycle();
            }
            if (Logger.verboseLog) {
                log("complete", desc, false);
            }
        }

    }

    public void setInterruptible(boolean interruptible) {
        this.interruptible = interruptible;
    }

    private Class getParamClass() {
        return getTypeArgument(0);
    }

    private Class getResultClass() {
        return getTypeArgument(1);
    }

    /**
     * 绑定事件链
     */
    public Task bind(EventChain listener) {
        // listener must not be null. Its source, session and callback are copied onto the task,
        // and appId becomes the text "null" when there is no session.
        this.listener = listener;
        taskSource = listener.getEventSource();
        eventInfo = listener.getEventInfo();
        scheduler = listener.getCallback();
        if (eventInfo != null) {
            appId = eventInfo.getConfig().getAppId();
        } else {
            appId = "null";
        }
        return this;
    }

    public void setNextTask(Task next) {
        nextTask = next;
    }

    private void log(String msg, String desc, boolean isErr) {
        msg += ", " + desc;
        if (isErr) {
            Logger.error(TAG, msg);
        } else {
            Logger.info(TAG, msg);
        }
    }

    /**
     * Reads a type argument of the direct generic superclass and returns the raw class only when
     * that argument is itself parameterized, for example List for List<Event>. Any other kind of
     * argument, or a superclass with no type arguments, gives Object.class, which every non-null
     * value matches.
     */
    private Class getTypeArgument(int index) {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            Type childType = ((ParameterizedType) superClass).getActualTypeArguments()[index];
            if (childType instanceof ParameterizedType) {
                Type type = ((ParameterizedType) childType).getRawType();
                if (type instanceof Class) {
                    return (Class) type;
                } else {
                    return Object.class;
                }

            } else {
                return Object.class;
            }
        } else {
            return Object.class;
        }
    }

}
