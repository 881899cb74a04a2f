/*
 * Prepares a batch of events for reporting. Each input event goes through the app's interceptors.
 * Nulls and events whose type no longer matches this task's event type are dropped. Survivors get
 * their origin type, processed mark, user id and network fields stamped, and their parameter JSON
 * is built. Events whose JSON exists and fits in 25000 bytes keep it and trigger a 1002 result.
 * The others are reported together with a 403. When nothing survives, interrupt2 stops the chain
 * and an empty list is returned.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.Interceptor;
import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 初始化事件：执行拦截器、填充参数并序列化为json
 */

public class EventInitTask extends Task<List<Event>, List<Event>> {

    public static final String TAG = "EventInitTask";

    public EventInitTask(Pool<Task<List<Event>, List<Event>>> chain) {
        super(chain, "v-event-init");
    }

    @Override
    public List<Event> execute(List<Event> input) {
        List<Event> results = new ArrayList<>();
        // One provider instance is reused for the whole batch, both for the per-event key calls
        // and as input to the JSON builder.
        AppInfoProvider appInfoProvider = taskSource.getEventStore();
        // 获取当前应用的拦截器
        List<Interceptor> interceptors = taskSource.getInterceptors(appId);
        // 事件格式不合法列表
        List<Event> legalEvents = new ArrayList<>();
        // 迭代input
        Iterator<Event> iterator = input.iterator();
        // 依次拦截
        while (iterator.hasNext()) {
            Event rawEvent = iterator.next();
            // Removing while iterating drains the caller's list, so after this method the input is
            // empty and only the returned list holds the kept events.
            iterator.remove();
            // Read before interception because an interceptor may return a different event object,
            // and the origin type is copied back onto whatever comes out.
            int originType = rawEvent.getOriginType();
            // =====  应用的自定义拦截器拦截 ====
            rawEvent = InterceptorChain.intercept(interceptors, rawEvent);
            if (rawEvent == null) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "get null event after interceptor");
                }
                continue;
            } else if (rawEvent.getEventType() != eventInfo.getEventType()) {
                // 获取的事件类型错误
                if (Logger.verboseLog) {
                    Logger.error(TAG, "get wrong event type after interceptor");
                }
                continue;
            }
            // ======================================
            appInfoProvider.clearKey(rawEvent.getIm());
            appInfoProvider.removeKey(rawEvent.getSrcId());
            // 设置源类型
            EventTags.setOriginType(rawEvent, originType);
            // 添加到结果集
            results.add(rawEvent);
            // 标记为已处理
            EventTags.markProcessed(rawEvent);
            // 设置用户id
            EventTags.setUserId(rawEvent, appInfoProvider.getValue2(appId));
            // 网络类型值
            EventTags.setNetType(rawEvent, String.valueOf(NetworkUtils.getNetworkTypeValue()));
            String netName = NetworkUtils.getCachedNetworkName();
            // A missing cached name is stored as the literal text "null" rather than a null value.
            if (netName == null) {
                netName = "null";
            }
            // 网络名称
            EventTags.setNetName(rawEvent, netName);
            EventTags.setNetName(rawEvent, netName);
            // 拼装json
            JSONObject paramsJson = eventInfo.getPayloadBuilder().buildEventJson(rawEvent, appInfoProvider, eventInfo.getConfig());
            if (paramsJson != null) {
                // The limit counts encoded bytes, not characters: with UTF-8, 9000 three-byte CJK
                // characters give 27000 bytes and fail the check.
                int paramsLength = paramsJson.toString().getBytes().length;
                if (paramsLength <= 25000) {
                    // 正常的话
                    if (Logger.verboseLog) {
                        Logger.info(TAG, "setEventJson-clearParamMap-setEventLength: " + rawEvent);
                    }
                    // 设置参数json
                    EventTags.setParamJson(appId, rawEvent, paramsJson);
                    // 将结果回调
                    scheduler.dispatch(ReportResult.obtain().buildWithEvent(appId, rawEvent, 1002, paramsJson.toString()));
                    // Parameters are cleared only after the JSON and the 1002 result already hold
                    // them; events flagged to keep params retain their maps.
                    if (!rawEvent.isKeepParams()) {
                        // 彻底清理冗余参数
                        EventTags.getExtParams(rawEvent).clear();
                        EventTags.getParams(rawEvent).clear();
                    }
                    // 设置参数长度
                    EventTags.setParamLength(rawEvent, paramsLength);
                    continue;
                }
            }
            // 不正常（json为null或者超过规定长度）
            if (Logger.verboseLog) {
                Logger.info(TAG, "illegal event, removeTrace: " + rawEvent);
            }
            // Undoes the add above, so an oversized or unbuildable event appears only in the 403
            // report, never in the output.
            results.remove(rawEvent);
            legalEvents.add(rawEvent);
        }
        // 不合规定长度的处理
        if (!legalEvents.isEmpty()) {
            String errorMsg;
            // The event list is put into the message only when sensitive logging is on; otherwise
            // the text carries no event content.
            if (Logger.sensitiveLogEnabled) {
                errorMsg = "these events have exceed max length !! exceed MaxLength events:" + legalEvents;
            } else {
                errorMsg = "these events have exceed max length !!";
            }
            // 将结果回调
            scheduler.dispatch(ReportResult.obtain().buildWithEvents(appId, legalEvents, 403, errorMsg));
        }
        // Also reached when every event was filtered by interceptors, in which case no 403 is sent
        // and only the chain is interrupted.
        if (results.isEmpty()) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "empty events!");
            }
            interrupt2();
        }
        return results;
    }
}
