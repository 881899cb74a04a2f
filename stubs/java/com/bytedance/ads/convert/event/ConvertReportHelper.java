// Stand-in for Ocean Engine's conversion SDK (com.bytedance.ads.convert.event.ConvertReportHelper): not served here,
// called members only. It records the events it was given so tests can read them; nothing is sent.
package com.bytedance.ads.convert.event;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConvertReportHelper {
    public static final List<String> EVENTS = new ArrayList<>();

    public static void onEventV3(String eventName, JSONObject params) {
        EVENTS.add(eventName + (params == null ? "" : params.toString()));
    }
}
