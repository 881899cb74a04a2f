/*
 * Converts analytics Events into EventEntity records and JSON payloads. Every method takes the app
 * info provider and the per-app ConfigImpl, and the entity and JSON forms can be combined into
 * batch bodies. DataDispatcher obtains its implementation from EntityFactory.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

import org.json.JSONObject;

public interface PayloadBuilder {
    EventEntity buildBaseRecord(AppInfoProvider appInfoProvider, ConfigImpl strategy);

    EventEntity buildEventRecord(Event event, int i, AppInfoProvider appInfoProvider, ConfigImpl strategy);

    List<EventEntity> buildEventRecords(List<Event> list, int i, AppInfoProvider appInfoProvider, ConfigImpl strategy);

    JSONObject buildEventJson(Event event, AppInfoProvider appInfoProvider, ConfigImpl strategy);

    JSONObject buildBatchJson(List<Event> list, List<EventEntity> list2, AppInfoProvider appInfoProvider, ConfigImpl strategy);

    JSONObject buildRecordsJson(List<EventEntity> list, EventEntity event, AppInfoProvider appInfoProvider, ConfigImpl strategy);
}
