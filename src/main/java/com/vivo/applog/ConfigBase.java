/*
 * Base for settings objects that persist their own fields in a private SharedPreferences file,
 * using reflection over fields marked with @Key. The constructor fixes the file name. load copies
 * stored values into the fields, and save writes the current field values back in one commit. Only
 * fields declared on the runtime class itself are visited, so keyed fields must be declared
 * directly in the subclass.
 */
package com.vivo.applog;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 以 SharedPreferences 持久化的配置基类：带 @Key 的字段按 key 读写，
 * 文件名由类上的 @Name 或 @Module、appId 和 name 组成
 */
public abstract class ConfigBase {
    public static final String TAG = "ConfigBase";

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Name {
        String value();
    }

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Module {
        String value();
    }

    /**
     * value is the preference key that load and save use for the field.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Key {
        String value();

        int group() default 0;
    }

    public final Context context;
    public final String prefsName;
    /**
     * Set at the end of a load pass; lets load(false) return at once on later calls.
     */
    public boolean loaded = false;

    public ConfigBase(Context context, String appId, String name) {
        this.context = context;
        Name n = getClass().getAnnotation(Name.class);
        Module m = getClass().getAnnotation(Module.class);
        // @Name wins over @Module, and the simple class name is the fallback. For example,
        // @Name("cfg") with appId "100" and name "main" gives the file "cfg_100_main".
        String base = n != null ? n.value() : (m != null ? m.value() : getClass().getSimpleName());
        this.prefsName = base + "_" + appId + "_" + name;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 从本地读取带 @Key 的字段，force 为 false 时只读取一次
     */
    public void load(boolean force) {
        // With no context the method returns without marking loaded, so a later call still tries.
        if (context == null || (loaded && !force)) {
            return;
        }
        SharedPreferences sp = prefs();
        for (Field field : getClass().getDeclaredFields()) {
            Key key = field.getAnnotation(Key.class);
            // Keys not yet stored are skipped, so the field keeps its initializer value.
            if (key == null || !sp.contains(key.value())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == int.class) {
                    // The current field value is passed as the default. Fields of types other than
                    // int, long, boolean and String are left untouched.
                    field.setInt(this, sp.getInt(key.value(), field.getInt(this)));
                } else if (type == long.class) {
                    field.setLong(this, sp.getLong(key.value(), field.getLong(this)));
                } else if (type == boolean.class) {
                    field.setBoolean(this, sp.getBoolean(key.value(), field.getBoolean(this)));
                } else if (type == String.class) {
                    field.set(this, sp.getString(key.value(), (String) field.get(this)));
                }
            } catch (Exception e) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "load " + key.value(), e);
                }
            }
        }
        // Marked loaded even when some fields failed.
        loaded = true;
    }

    /**
     * 保存带 @Key 的字段
     */
    public boolean save() {
        if (context == null) {
            return false;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (Field field : getClass().getDeclaredFields()) {
            Key key = field.getAnnotation(Key.class);
            if (key == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                // Primitive fields come back boxed, so an int field matches Integer below.
                Object value = field.get(this);
                if (value instanceof Integer) {
                    editor.putInt(key.value(), (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key.value(), (Long) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key.value(), (Boolean) value);
                } else if (value instanceof String || value == null) {
                    // A null String is written as null, which the SharedPreferences editor treats
                    // as removing the key.
                    editor.putString(key.value(), (String) value);
                }
            } catch (Exception e) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "save " + key.value(), e);
                }
            }
        }
        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }
}
