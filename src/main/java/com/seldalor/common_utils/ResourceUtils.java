/*
 * Resolves resource ids by name at runtime through Resources.getIdentifier against the context's
 * own package, and reads R$styleable fields by reflection for styleable arrays and attribute
 * indexes. Each typed getter passes a fixed resource type to the shared lookup. A lookup that
 * finds nothing yields 0 for ids, an empty string for getString and null for styleable arrays.
 */
package com.seldalor.common_utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 按名称取资源 id（插件化下不能直接引用 R）
 */
public class ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and every public id
     * getter passes that 0 through unchanged.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // A 0 id is mapped to an empty string rather than being handed to context.getString.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * R.styleable.name（int[]），找不到返回 null
     */
    public static int[] getStyleableIntArray(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value instanceof int[] ? (int[]) value : null;
    }

    /**
     * R.styleable.styleable_attr 下标
     */
    public static int getStyleableFieldId(Context context, String styleableName, String attrName) {
        // Attribute indexes live in fields named after the styleable and the attribute joined by
        // an underscore; for example, styleable View and attr text give field View_text. A missing
        // or non-Integer field yields 0.
        Object value = getStyleableField(context, styleableName + "_" + attrName);
        return value instanceof Integer ? (Integer) value : 0;
    }

    private static Object getStyleableField(Context context, String fieldName) {
        try {
            // The class name is built from the runtime package name, so the R class must sit in
            // that package. Any failure (class, field or access) is logged and gives null.
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (Exception e) {
            HmLogUtils.e("ResourceUtils styleable " + fieldName + " not found: " + e);
        }
        return null;
    }
}
