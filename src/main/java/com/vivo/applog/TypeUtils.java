/*
 * Reflection helpers for the return types of database interface methods. They peel a generic Call2
 * return type down to its argument and reduce generic types to raw classes. They also reject types
 * that still contain type variables or wildcards, and check a raw class against the accepted
 * result kinds.
 */
package com.vivo.applog;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * 数据库接口方法的类型工具
 */
public final class TypeUtils {

    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // Builds a zero-length array only to obtain its class; for example, List<String>[]
            // becomes List[].class.
            return Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof TypeVariable || type instanceof WildcardType) {
            // Variables and wildcards carry no concrete class, so they reduce to Object.
            return Object.class;
        }
        // Any other Type implementation is rejected.
        throw new IllegalArgumentException("unexpected type: " + type);
    }

    /**
     * Call2&lt;T&gt; 的 T
     */
    public static Type resolveType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            // A raw Call2 has no type argument to read, so it is rejected.
            throw new IllegalArgumentException("Call return type must be parameterized as Call2<Foo>");
        }
        Type type = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (type instanceof WildcardType) {
            // A wildcard resolves to its first upper bound: Call2<? extends Foo> gives Foo, and
            // Call2<?> gives Object.
            return ((WildcardType) type).getUpperBounds()[0];
        }
        return type;
    }

    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type typeArgument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(typeArgument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        // Type variables and wildcards at any depth count as unresolvable: List<String> passes,
        // while List<T> and Map<String, ?> do not.
        return true;
    }

    /**
     * 转换器支持的返回类型：记录、记录列表及基础类型
     */
    public static boolean isSupportedType(int kind, Type type, Class<?> rawType) {
        if (rawType == null) {
            return false;
        }
        // Accepts List, subtypes of SqlRecordDao or RecordWriter, the boxed Integer, Long and
        // Boolean, Void and Throwable. A null rawType returns false above, and a primitive such as
        // int.class is not accepted.
        return rawType == java.util.List.class || SqlRecordDao.class.isAssignableFrom(rawType)
                || RecordWriter.class.isAssignableFrom(rawType) || rawType == Integer.class || rawType == Long.class
                || rawType == Boolean.class || rawType == Void.class || rawType == Throwable.class;
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            // Throws with the caller's message; otherwise returns the object, so the check can be
            // used inline.
            throw new NullPointerException(message);
        }
        return object;
    }
}
