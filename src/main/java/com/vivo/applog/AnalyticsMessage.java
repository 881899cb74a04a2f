/*
 * A mutable, pooled carrier for one request to the analytics handler. Callers take an instance
 * from the static pool with obtain(code), fill it through chained setters, then send it as the obj
 * of an android.os.Message that carries the same code in what. recycle hands it back to the pool,
 * and reset restores every field to its default so nothing from one request leaks into the next.
 * Because instances are reused, a message must not be read or changed after recycle.
 */
package com.vivo.applog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vivo.applog.analytics.Callback;
import com.vivo.applog.analytics.Interceptor;
import com.vivo.applog.analytics.config.Config;
import com.vivo.applog.analytics.core.event.Event;
import com.vivo.applog.analytics.listener.PierceParamsCallback;
import com.vivo.applog.analytics.listener.TraceIdCallback;

import java.util.List;

public class AnalyticsMessage extends Pool.Poolable<AnalyticsMessage> {

    public String appKey = "@none@";
    public String packageName = "";
    public String tag;
    public List<Event> events;
    public Config config;
    public Callback callback;
    public Context context;
    public PierceParamsCallback pierceParamsCallback;
    public TraceIdCallback traceIdCallback;
    public boolean foreground;
    public int what;
    public String netName;
    public String userId;
    public int priority;
    public int flags;
    /**
     * Defaults to -1. The constructor and reset both set this.
     */
    public int limit;
    public Interceptor interceptor;

    /**
     * These defaults must match those in reset, because a new instance and a recycled one have to
     * look the same to obtain's callers.
     */
    public AnalyticsMessage() {
        limit = -1;
        foreground = false;

        priority = 0;
        flags = 0;
    }

    /**
     * The one pool that obtain draws from. The factory creates a message with default fields
     * whenever the pool needs a new instance.
     */
    public static final Pool<AnalyticsMessage> POOL = new Pool<>(1, 4, "MessageBean", new Pool.PoolFactory<AnalyticsMessage>() {
        @Override
        public AnalyticsMessage create() {
            return new AnalyticsMessage();
        }
    });

    /**
     * Clears the Context and callback references as well as plain values, so a pooled message
     * neither keeps them reachable nor passes them to its next user. Any field added to the class
     * needs a matching line here.
     */
    @Override
    public void reset() {
        what = 0;
        context = null;
        appKey = "@none@";
        packageName = "";
        events = null;
        config = null;
        callback = null;
        tag = null;
        limit = -1;
        foreground = false;
        pierceParamsCallback = null;
        traceIdCallback = null;
        netName = null;
        userId = null;
        interceptor = null;
        priority = 0;
        flags = 0;
    }

    /**
     * Delegates to the pool's trimToLevel with the given count.
     */
    public static void prefill(int num) {
        POOL.trimToLevel(num);
    }

    public static void clearPool() {
        POOL.clear();
    }

    /**
     * Only what is set here. Every other field holds whatever reset left, that is, the defaults.
     */
    public static AnalyticsMessage obtain(int what) {
        AnalyticsMessage bean = POOL.acquire();
        bean.what = what;
        return bean;
    }

    public AnalyticsMessage setContext(Context context) {
        this.context = context;
        return this;
    }


    public AnalyticsMessage setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public AnalyticsMessage setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * Posts to the back of the queue.
     */
    public void send(Handler handler) {
        send(handler, false);
    }

    /**
     * The delay is in milliseconds from now, following Handler.sendMessageDelayed.
     */
    public void sendDelayed(Handler handler, long delay) {
        Message msg = handler.obtainMessage(what);
        msg.obj = this;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * front=true puts the message ahead of everything already queued. front=false enqueues it
     * normally through sendToTarget, at the back for its current time. Either way what is copied
     * into the Message, so the receiver can switch on it before casting obj.
     */
    public void send(Handler handler, boolean front) {
        Message msg = handler.obtainMessage(what);
        msg.obj = this;
        if (!front) {
            msg.sendToTarget();
        } else {
            handler.sendMessageAtFrontOfQueue(msg);
        }
    }

    public Callback getCallback() {
        return callback;
    }

    public AnalyticsMessage setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public List<Event> getEvents() {
        return events;
    }

    public AnalyticsMessage setEvents(List<Event> events) {
        this.events = events;
        return this;
    }

    public AnalyticsMessage setConfig(Config config) {
        this.config = config;
        return this;
    }

    public AnalyticsMessage setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public Config getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }


    public String getTag() {
        return tag;
    }

    public AnalyticsMessage setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    public AnalyticsMessage setForeground(boolean foreground) {
        this.foreground = foreground;
        return this;
    }

    public AnalyticsMessage setPierceParamsCallback(PierceParamsCallback pierceParamsCallback) {
        this.pierceParamsCallback = pierceParamsCallback;
        return this;
    }

    public PierceParamsCallback getPierceParamsCallback() {
        return pierceParamsCallback;
    }

    public boolean isForeground() {
        return foreground;
    }

    public AnalyticsMessage setNetName(String netName) {
        this.netName = netName;
        return this;
    }

    public String getNetName() {
        return netName;
    }

    public AnalyticsMessage setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public AnalyticsMessage setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public int getPriority() {
        return priority;
    }

    public AnalyticsMessage setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public AnalyticsMessage setTraceIdCallback(TraceIdCallback traceIdCallback) {
        this.traceIdCallback = traceIdCallback;
        return this;
    }

    public TraceIdCallback getTraceIdCallback() {
        return traceIdCallback;
    }

    public int getFlags() {
        return flags;
    }

    public AnalyticsMessage setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /**
     * Returns the message to POOL. The caller must drop its reference afterwards, because the next
     * obtain may hand this object out again.
     */
    public void recycle() {
        POOL.release(this);
    }


}
