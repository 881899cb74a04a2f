/*
 * Declares the per-app analytics entry points: initialization with an app id and key,
 * configuration, callback and interceptor registration, adding and removing events, flushing, and
 * shared parameters. Most calls take an appId, so one implementation can serve several apps side
 * by side. The nested EventAdapter lets an implementation ignore single add and remove calls and
 * receive events in batches through flushEvents instead.
 */
package com.vivo.applog;

import android.content.Context;

import com.vivo.applog.analytics.Callback;
import com.vivo.applog.analytics.Interceptor;
import com.vivo.applog.analytics.config.Config;
import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

/**
 * 入口处理类
 */
public interface AnalyticsApi {

    /**
     * 无标签占位值
     */
    String NO_TAG = "@none@";


    /**
     * 初始化
     *
     * @param application 上下文
     * @param appId 应用id
     * @param apiKey 密钥
     */
    void init(Context application, String appId, String apiKey);


    /**
     * 配置入口
     *
     * @param config 固定的配置信息
     */
    void initConfig(Config config);

    /**
     * 刷新事件
     */
    void flush(String appId);

    /**
     * 注册事件监听器
     */
    void registerCallback(String appId, Callback callback);

    /**
     * 注册事件拦截器
     */
    void registerInterceptor(String appId, Interceptor interceptor);


    /**
     * 设置SDK的基本信息
     *
     * @param appId 应用id
     * @param config 配置信息
     */
    void setConfigFor(String appId, Config config);

    /**
     * 添加事件
     */
    void addEvent(String appId, Event event);


    /**
     * 设置参数
     *
     * @param key 参数key
     * @param value 参数value
     */
    void putParam(String key, String value);

    /**
     * 添加列表事件
     */
    void addEvents(String appId, List<Event> events);

    /**
     * 取消注册事件监听器
     */
    void unregisterCallback(String appId, Callback callback);

    /**
     * 取消注册事件拦截器
     */
    void unregisterInterceptor(String appId, Interceptor interceptor);

    /**
     * 移除指定事件
     */
    void removeEvent(String appId, Event event);

    /**
     * 移除指定事件列表
     */
    void removeEvents(String appId, List<Event> events);

    /**
     * 清除所有
     */
    void clearEvents(String appId);

    /**
     * 事件的添加/删除为空实现
     */
    public abstract class EventAdapter implements AnalyticsApi {
        /**
         * This is final and empty, so no subclass can restore per-event adds, and events passed
         * here are discarded.
         */
        @Override
        public final void addEvent(String appId, Event event) {
        }

        @Override
        public final void addEvents(String appId, List<Event> event) {

        }

        /**
         * Removals are ignored in the same way, because this class keeps no stored list for them
         * to act on.
         */
        @Override
        public final void removeEvent(String appId, Event event) {

        }

        @Override
        public final void removeEvents(String appId, List<Event> event) {
        }

        /**
         * This is the one event hook a subclass must supply, and it receives a whole list for the
         * given app id at once.
         */
        public abstract void flushEvents(String appId, List<Event> list);
    }
}
