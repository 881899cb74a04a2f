/*
 * Converts a JSON object string into a HashMap, recursing into nested objects so each becomes a
 * Map of its own, while arrays and primitive values stay as org.json gives them. A caught parse
 * error is logged and the map is returned as built so far, which is empty when the outer parse
 * fails.
 */
package com.seldalor.common_utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * json 对象字符串转 map（嵌套的对象同样转成 map，Gson 才能原样写回），解析失败返回空 map
     */
    public static Map<String, Object> jsonStr2Map(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                // Nested objects are re-serialized and parsed recursively, so {"a":{"b":1}} yields
                // a map whose "a" entry is itself a map holding b=1.
                map.put(key, value instanceof JSONObject ? jsonStr2Map(value.toString()) : value);
            }
        } catch (JSONException | NullPointerException e) {
            HmLogUtils.e("jsonStr2Map " + e.getMessage());
        }
        return map;
    }
}
