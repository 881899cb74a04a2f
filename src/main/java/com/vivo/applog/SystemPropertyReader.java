/*
 * Reads Android system properties through reflection on android.os.SystemProperties. The class is
 * loaded once in a static block. Each getter looks up its Method on first use, caches it in a
 * static field and invokes it statically. Any Throwable along the way, including a missing class,
 * returns a fallback instead.
 */
package com.vivo.applog;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    public static final String CLASS_NAME = "android.os.SystemProperties";
    public static final String TAG = "SystemProperties";

    public static Class<?> systemPropertiesClass;
    public static Method getMethod;
    public static Method getWithDefaultMethod;
    public static Method getIntMethod;
    public static Method getLongMethod;
    public static Method getBooleanMethod;

    static {
        try {
            // A failure here is swallowed and leaves systemPropertiesClass null. Later lookups
            // then throw NullPointerException inside the getters' catch blocks and yield the
            // fallback.
            systemPropertiesClass = Class.forName(CLASS_NAME);
        } catch (Throwable e) {
        }
    }

    public static String get(String key) {
        try {
            if (getMethod == null) {
                getMethod = systemPropertiesClass.getMethod("get", String.class);
            }
            return (String) getMethod.invoke(null, key);
        } catch (Throwable e) {
        }
        // On failure, this getter returns an empty string, while the other getters return the
        // caller's default.
        return "";
    }

    public static String get(String key, String def) {
        try {
            if (getWithDefaultMethod == null) {
                getWithDefaultMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            }
            return (String) getWithDefaultMethod.invoke(null, key, def);
        } catch (Throwable e) {
        }
        return def;
    }

    public static int getInt(String key, int def) {
        try {
            if (getIntMethod == null) {
                getIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            }
            // A null result from invoke fails the unboxing cast and also lands in the catch,
            // returning def. For example, with the class missing, getInt("k", 5) returns 5.
            return (Integer) getIntMethod.invoke(null, key, def);
        } catch (Throwable e) {
        }
        return def;
    }

    public static long getLong(String key, long def) {
        try {
            if (getLongMethod == null) {
                getLongMethod = systemPropertiesClass.getMethod("getLong", String.class, long.class);
            }
            return (long) getLongMethod.invoke(null, key, def);
        } catch (Throwable e) {
        }
        return def;
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            if (getBooleanMethod == null) {
                getBooleanMethod = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
            }
            return (boolean) getBooleanMethod.invoke(null, key, def);
        } catch (Throwable e) {
        }
        return def;
    }
}
