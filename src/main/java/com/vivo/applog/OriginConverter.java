/*
 * Builds upload payloads in the origin JSON layout. OriginConverter forwards every PayloadBuilder
 * call to a nested EventConverter created with the given protocol version. EventConverter writes a
 * single event as eventTime, eventName, userid and eventParam. BaseEventConverter adds the
 * provider's identifier entries to the common block, tags new base records with pt type 1, and
 * rewrites stored records of pt type 2 into this layout. The batch and record builders put the
 * converted items under getTypeName and the shared parameters under "common".
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OriginConverter implements PayloadBuilder {
    public static final String TAG = "OriginConverter";
    /**
     * Always an EventConverter, assigned once in the constructor.
     */
    public final PayloadBuilder delegate;

    public OriginConverter(int protocolVersion) {
        this.delegate = new EventConverter(protocolVersion);
    }

    @Override
    public EventEntity buildBaseRecord(AppInfoProvider provider, ConfigImpl config) {
        return this.delegate.buildBaseRecord(provider, config);
    }

    @Override
    public JSONObject buildEventJson(Event event, AppInfoProvider provider, ConfigImpl config) {
        return this.delegate.buildEventJson(event, provider, config);
    }

    @Override
    public JSONObject buildBatchJson(List<Event> events, List<EventEntity> entities, AppInfoProvider provider, ConfigImpl config) {
        return this.delegate.buildBatchJson(events, entities, provider, config);
    }

    @Override
    public JSONObject buildRecordsJson(List<EventEntity> entities, EventEntity commonEntity, AppInfoProvider provider, ConfigImpl config) {
        return this.delegate.buildRecordsJson(entities, commonEntity, provider, config);
    }

    @Override
    public EventEntity buildEventRecord(Event event, int flags, AppInfoProvider provider, ConfigImpl config) {
        return this.delegate.buildEventRecord(event, flags, provider, config);
    }

    @Override
    public List<EventEntity> buildEventRecords(List<Event> events, int flags, AppInfoProvider provider, ConfigImpl config) {
        return this.delegate.buildEventRecords(events, flags, provider, config);
    }

    public static final class EventConverter extends BaseEventConverter {
        public EventConverter(int protocolVersion) {
            super(protocolVersion);
        }

        @Override
        public JSONObject buildEventJson(Event event, AppInfoProvider provider, ConfigImpl config) {
            // The 4 bit of the legacy identifier mask decides whether the real user id is sent;
            // otherwise userid is still written, but as an empty string.
            boolean includeUserId = (config.getLegacyIdentifiers() & 4) != 0;
            JSONObject root = new JSONObject();
            // eventTime is written as a string of the creation time; for protocol 101,
            // parseEntityJson later turns it back into a number.
            provider.getStorage().putJsonString(root, "eventTime", String.valueOf(event.getCreateTime()))
                    .putJsonString(root, "eventName", event.getEventName())
                    .putJsonString(root, "userid", includeUserId ? event.getUserId() : "");
            if (EventTags.getParams(event) != null) {
                JSONObject params = provider.getStorage().toJson2(EventTags.getParams(event));

                try {
                    // A failure to attach the params is only logged, so the event is still
                    // returned without eventParam.
                    root.put("eventParam", params);
                } catch (Exception e) {
                    if (Logger.verboseLog) {
                        Logger.error("OriginConverter", "getEventJson()", e);
                    }
                }
            }

            return root;
        }

        @Override
        public String getTypeName() {
            return "events";
        }
    }

    public abstract static class BaseEventConverter extends BaseConverter {
        public final int protocolVersion;

        public BaseEventConverter(int protocolVersion) {
            this.protocolVersion = protocolVersion;
        }

        @Override
        public EventEntity buildBaseRecord(AppInfoProvider provider, ConfigImpl config) {
            EventEntity entity = super.buildBaseRecord(provider, config);
            if (entity != null) {
                // Records built here get pt type 1, while parseCommonJson and parseEntityJson
                // rewrite only records of pt type 2.
                entity.setPtType(1);
            }

            return entity;
        }

        @Override
        public JSONObject buildCommonParams(AppInfoProvider provider, ConfigImpl config, int flags) {
            JSONObject root = super.buildCommonParams(provider, config, flags);
            // With flags 0 only the base common params are kept. Any nonzero value adds the
            // entries selected by the config's legacy identifier mask, not by flags itself.
            if (flags != 0) {
                Map<String, String> entries = provider.getEntries(config.getLegacyIdentifiers(), config.isIdTransformEnabled(), true);
                provider.getStorage().putJsonMap(root, entries);
            }

            return root;
        }

        @Override
        public JSONObject extractCommonParams(EventEntity entity, AppInfoProvider provider, ConfigImpl config, int flags) {
            JSONObject root = super.extractCommonParams(entity, provider, config, flags);
            // Unlike buildCommonParams, entries are added whatever the flags value.
            Map<String, String> entries = provider.getEntries(config.getLegacyIdentifiers(), config.isIdTransformEnabled(), true);
            provider.getStorage().putJsonMap(root, entries);
            return root;
        }

        @Override
        public JSONObject parseCommonJson(JSONObject root, EventEntity entity, AppInfoProvider provider, ConfigImpl config) {
            // Only pt type 2 records get the identifier entries merged in and their stored dtype
            // dropped; all other records pass through unchanged.
            if (entity.getPtType() == 2) {
                try {
                    Map<String, String> entries = provider.getEntries(config.getLegacyIdentifiers(), config.isIdTransformEnabled(), true);
                    provider.getStorage().putJsonMap(root, entries);
                    if (root.has("dtype")) {
                        root.remove("dtype");
                    }
                } catch (Exception e) {
                    if (Logger.verboseLog) {
                        Logger.error("OriginConverter", "adaptCommonParams()", e);
                    }
                }
            }

            return root;
        }

        // Converts a stored record to the origin format: lifts "userid" out of "v_com",
        // drops common keys from it and renames "tr" to "trace_id".
        @Override
        public JSONObject parseEntityJson(JSONObject root, EventEntity entity, EventEntity commonEntity, AppInfoProvider provider, ConfigImpl config) {
            if (entity.getPtType() == 2) {
                try {
                    JSONObject v_com = null;
                    if (root.has("v_com")) {
                        try {
                            // A v_com that is not a JSONObject fails the cast and is discarded by
                            // the catch, but it has already been removed from root.
                            v_com = (JSONObject)root.remove("v_com");
                        } catch (Throwable ignored) {
                        }
                    }

                    if (v_com != null && v_com.has("userid")) {
                        // userid moves from v_com to the top level of the record.
                        root.put("userid", v_com.remove("userid"));
                    }

                    if (v_com != null && v_com.length() > 0) {
                        // v_com is written back whenever it still had keys after userid was
                        // lifted, even if stripping the provider's count keys then empties it.
                        // Example: with v_com {userid:"u", a:"1"} and a count key a, root gets
                        // userid "u" and an empty v_com.
                        for (String key : provider.getCounts().keySet()) {
                            if (v_com.has(key)) {
                                v_com.remove(key);
                            }
                        }
                        root.put("v_com", v_com);
                    }

                    if (root.has("tr")) {
                        // Example: {"tr":"abc"} becomes {"trace_id":"abc"}.
                        root.put("trace_id", root.remove("tr"));
                    }

                    // For protocol 101, a string eventTime such as "123" becomes the long 123, and
                    // a non-numeric string is put back unchanged. A non-string eventTime is
                    // removed and not restored.
                    if (this.protocolVersion == 101 && root.has("eventTime")) {
                        Object v_event_time = root.remove("eventTime");
                        if (v_event_time instanceof String) {
                            try {
                                root.put("eventTime", (long)Long.valueOf((String)v_event_time));
                            } catch (NumberFormatException e) {
                                root.put("eventTime", v_event_time);
                                if (Logger.verboseLog) {
                                    Logger.debug("OriginConverter", "rename of event_time exception", e);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException stops the remaining steps, leaving root only partly
                    // converted.
                    if (Logger.verboseLog) {
                        Logger.error("OriginConverter", "adaptEventParams()", e);
                    }
                }
            }

            return root;
        }

        @Override
        public JSONObject buildBatchJson(List<Event> events, List<EventEntity> entities, AppInfoProvider provider, ConfigImpl config) {
            JSONObject jsonObject = null;
            // Null or empty events return null even when entities are given.
            if (events != null && events.size() > 0) {
                JSONArray jsonArray = new JSONArray();

                for (Event event : events) {
                    // Live events go in first as their parameter JSON. Stored entities follow,
                    // converted by extractEntityJson without a common record, and any that convert
                    // to null are skipped.
                    jsonArray.put(EventTags.getParamJson(event));
                }

                if (entities != null && entities.size() > 0) {
                    for (EventEntity entity : entities) {
                        JSONObject entityJson = this.extractEntityJson(entity, null, provider, config);
                        if (entityJson != null) {
                            jsonArray.put(entityJson);
                        }
                    }
                }

                jsonObject = new JSONObject();

                try {
                    jsonObject.put(this.getTypeName(), jsonArray);
                    // Common params are rebuilt from the current provider state, with the legacy
                    // identifier mask passed as flags.
                    jsonObject.put("common", this.buildCommonParams(provider, config, config.getLegacyIdentifiers()));
                } catch (JSONException e) {
                    // Logged without the verbose check, and the partly filled object is still
                    // returned.
                    Logger.error("OriginConverter", e.toString());
                }
            }

            return jsonObject;
        }

        @Override
        public JSONObject buildRecordsJson(List<EventEntity> entities, EventEntity commonEntity, AppInfoProvider provider, ConfigImpl config) {
            JSONObject jsonObject = null;
            if (entities != null && !entities.isEmpty()) {
                try {
                    // With a stored common record, its saved params are reused through
                    // extractCommonParams; otherwise they are built from the current state.
                    JSONObject dtypeObject = commonEntity != null ? this.extractCommonParams(commonEntity, provider, config, config.getLegacyIdentifiers()) : this.buildCommonParams(provider, config, config.getLegacyIdentifiers());
                    JSONArray eventsArray = new JSONArray();

                    for (EventEntity entity : entities) {
                        JSONObject entityObject = this.extractEntityJson(entity, commonEntity, provider, config);
                        if (entityObject != null) {
                            eventsArray.put(entityObject);
                        }
                    }

                    JSONObject result = new JSONObject();
                    result.put(this.getTypeName(), eventsArray);
                    result.put("common", dtypeObject);
                    // The full payload is logged only when sensitive logging is enabled.
                    if (Logger.sensitiveLogEnabled) {
                        Logger.info("OriginConverter", "getEntityJsonString:" + result);
                    }
                    jsonObject = result;
                } catch (JSONException e) {
                    // On a JSONException null is returned, the same as for empty input.
                    if (Logger.verboseLog) {
                        Logger.error("OriginConverter", "getEntityJsonString()", e);
                    }
                }
            }

            return jsonObject;
        }

        /**
         * The key under which the items array is placed, such as "events" for EventConverter.
         */
        public abstract String getTypeName();
    }
}
