/*
 * Counts repeated events in memory: each event's key/value map is flattened into one string key
 * whose count goes up by one, and copyCounts returns a snapshot for saving to a file.
 */
package com.elsavia.tagent;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class EventCache {

    public HashMap<String, Integer> counts = new HashMap();

    public HashMap<String, Integer> copyCounts() {
        return new HashMap(counts);
    }

    /**
     * Example: {a=1, b=null} becomes "a=1`b=`" (order follows HashMap iteration). A null or empty
     * map gives an empty key and is not counted. Returns the number of distinct keys, not the sum
     * of counts.
     */
    public int addEvent(HashMap<String, String> values) {
        StringBuilder str = new StringBuilder();

        if (values != null && !values.isEmpty()) {
            Iterator it = values.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                str.append(key).append("=").append(values.get(key) != null ? values.get(key) : "").append("`");
            }
        } else {
            if (DebugConfig.DEBUG) {
                Log.e("TagentCache", "kvs empty");
            }
        }

        String cacheKey = str.toString();

        if (!TextUtils.isEmpty(cacheKey)) {
            int evVl = 0;

            if (counts.containsKey(cacheKey)) {
                evVl = counts.get(cacheKey);
                evVl++;
                counts.put(cacheKey, evVl);
            } else {
                counts.put(cacheKey, 1);
            }
            if (DebugConfig.DEBUG) {
                Log.d("TagentCache", cacheKey + "ev_vl" + "=" + String.valueOf(counts.get(cacheKey)));
            }
        } else {
            if (DebugConfig.DEBUG) {
                Log.e("TagentCache", "cache key empty");
            }
        }
        return counts.size();
    }

}
