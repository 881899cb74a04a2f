/*
 * Null-tolerant readers over org.json objects that fall back to a default when a key is absent or
 * of the wrong type. The scalar readers accept a null object and can report problem keys through
 * an optional MissingKeyListener. The array and object readers cannot.
 */
package com.vivo.applog;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * isNull is true both for an absent key and for an explicit JSON null, so both give null.
     * Unlike the scalar readers, a null json throws a NullPointerException here.
     */
    public static JSONArray optJSONArray(JSONObject json, String name) {
        if (!json.isNull(name)) {
            return json.optJSONArray(name);
        }

        return null;
    }

    public static JSONObject optJSONObject(JSONObject json, String name) {
        if (!json.isNull(name)) {
            return json.optJSONObject(name);
        }

        return null;
    }

    public static String optString(JSONObject json, String key, String defalt) {
        return optString(json, key, defalt, null);
    }

    /**
     * The listener fires only for an absent key or a JSON null, and receives an empty string. A
     * present non-string value is converted by optString, so 5 becomes "5" with no callback.
     */
    public static String optString(JSONObject json, String key, String defalt, MissingKeyListener listener) {
        String v = defalt;

        if (json != null) {
            if (!json.isNull(key)) {
                v = json.optString(key, defalt);
            } else if (listener != null) {
                listener.onMissingKey(key, "");
            }
        }

        return v;
    }

    public static int optInt(JSONObject json, String key, int defalt) {
        return optInt(json, key, defalt, null);
    }

    /**
     * org.json coerces numeric strings, but the listener checks the raw value. For {"a":"12"}, the
     * result is 12 and onMissingKey("a", "12") is still called. An absent key returns the default
     * and reports the value "null".
     */
    public static int optInt(JSONObject json, String key, int defalt, MissingKeyListener listener) {
        int v = defalt;

        if (json != null) {
            v = json.optInt(key, defalt);
            Object obj = json.opt(key);
            if (!(obj instanceof Number) && (listener != null)) {
                listener.onMissingKey(key, "" + obj);
            }
        }

        return v;
    }

    public static long optLong(JSONObject json, String key, long defalt) {
        return optLong(json, key, defalt, null);
    }

    /**
     * Same pattern as optInt: the value is coerced to long, and the listener fires whenever the
     * raw value is not a Number.
     */
    public static long optLong(JSONObject json, String key, long defalt, MissingKeyListener listener) {
        long v = defalt;

        if (json != null) {
            v = json.optLong(key, defalt);
            Object obj = json.opt(key);
            if (!(obj instanceof Number) && (listener != null)) {
                listener.onMissingKey(key, "" + obj);
            }
        }

        return v;
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defalt) {
        return optBoolean(json, key, defalt, null);
    }

    /**
     * org.json accepts case-insensitive "true" and "false" strings, and isBooleanValue accepts the
     * same forms. So {"b":"TRUE"} returns true with no callback, while {"b":1} returns the default
     * and reports "1".
     */
    public static boolean optBoolean(JSONObject json, String key, boolean defalt, MissingKeyListener listener) {
        boolean v = defalt;

        if (json != null) {
            v = json.optBoolean(key, defalt);
            Object obj = json.opt(key);
            if (!isBooleanValue(obj) && (listener != null)) {
                listener.onMissingKey(key, "" + obj);
            }
        }

        return v;
    }

    public static boolean isBooleanValue(Object obj) {
        if (obj instanceof Boolean) {
            return true;
        }

        if (obj instanceof String) {
            String s = (String)obj;
            if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Called with the key and a textual form of whatever was found there.
     */
    public interface MissingKeyListener {
        void onMissingKey(String key, Object obj);
    }
}
