/*
 * Contract for filling request parameters. The put methods write a string, an entry or a whole map
 * into a String map, or an int, long, string, object, entry or map into a JSONObject. Each returns
 * the builder so that calls chain. toJson2 converts a String map into a JSONObject.
 */
package com.vivo.applog;

import java.util.Map;

import org.json.JSONObject;

public interface ParamsBuilder {
    ParamsBuilder putString(Map<String, String> params, String key, String value);

    ParamsBuilder putStringWithSuffix(Map<String, String> params, String key, String value, String suffix);

    ParamsBuilder putEntry(Map<String, String> params, Map.Entry<String, String> entry);

    ParamsBuilder putEntryWithKey(Map<String, String> params, Map.Entry<String, String> entry, String key);

    ParamsBuilder putAllMap(Map<String, String> params, Map<String, String> source);

    ParamsBuilder putInt(JSONObject json, String key, int value);

    ParamsBuilder putLong(JSONObject json, String key, long value);

    ParamsBuilder putJsonString(JSONObject json, String key, String value);

    ParamsBuilder putJsonObject(JSONObject json, String key, JSONObject value);

    ParamsBuilder putJsonEntry(JSONObject json, Map.Entry<String, String> entry);

    ParamsBuilder putJsonMap(JSONObject json, Map<String, String> params);

    JSONObject toJson2(Map<String, String> params);
}
