/*
 * Chooses the payload builder for a codec type: types 0 and 1 get an OriginConverter for the given
 * version, and any other type gets a builder whose every method throws UnsupportedMethodException
 * naming the method, so an unsupported codec fails at first use rather than at creation.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

import org.json.JSONObject;

public class EntityFactory {
    public static PayloadBuilder createEntityConverter(int codecType, int version) {
        if (codecType == 0 || codecType == 1) {
            return new OriginConverter(version);
        } else {
            // 其他类型：返回各方法均抛出异常的实现
            return new PayloadBuilder() {
                @Override
                public List<EventEntity> buildEventRecords(List<Event> list, int count, AppInfoProvider info, ConfigImpl config) {
                    throw new UnsupportedMethodException("getEventEntities()");
                }
                @Override
                public EventEntity buildEventRecord(Event event, int eventType, AppInfoProvider info, ConfigImpl config) {
                    throw new UnsupportedMethodException("getEventEntity()");
                }

                @Override
                public JSONObject buildRecordsJson(List<EventEntity> entities, EventEntity sessionEntity, AppInfoProvider info, ConfigImpl config) {
                    throw new UnsupportedMethodException("getEntityJson()");
                }

                @Override
                public JSONObject buildBatchJson(List<Event> ts, List<EventEntity> entities, AppInfoProvider info, ConfigImpl config) {
                    throw new UnsupportedMethodException("getEventsJson()");
                }

                @Override
                public JSONObject buildEventJson(Event event, AppInfoProvider info, ConfigImpl config) {
                    throw new UnsupportedMethodException("getEventJson()");
                }

                @Override
                public EventEntity buildBaseRecord(AppInfoProvider info, ConfigImpl config) {
                    throw new UnsupportedMethodException("getSessionEntity()");
                }
            };
        }
    }
}
