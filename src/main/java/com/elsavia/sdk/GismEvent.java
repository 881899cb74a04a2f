/*
 * Wraps one event as a string map, preset with the gism category and the given action.
 */
package com.elsavia.sdk;

import java.util.HashMap;

/**
 * Gism 事件：ev_ct/ev_ac 及事件参数，作为一条统计记录交给 tagent
 */
public class GismEvent {
    public final HashMap<String, String> values = new HashMap<>();

    GismEvent(String action) {
        values.put("ev_ct", "gism");
        values.put("ev_ac", action);
    }
}
