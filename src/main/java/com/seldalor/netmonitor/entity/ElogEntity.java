/*
 * Holds one log report in public fields, and buildMap copies them into a new HashMap under the
 * same snake_case keys. Null fields are still put, so the map always holds all eight keys.
 */
package com.seldalor.netmonitor.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * elog 日志上报实体
 */
public class ElogEntity {
    public String level;
    public String type;
    public String sub_type;
    public String desc;
    public String log_at;
    public Object data;
    public String trace_id;
    public String url;

    public Map<String, Object> buildMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("level", level);
        map.put("type", type);
        map.put("sub_type", sub_type);
        map.put("desc", desc);
        map.put("log_at", log_at);
        map.put("data", data);
        map.put("trace_id", trace_id);
        map.put("url", url);
        return map;
    }
}
