/*
 * Looks up a class by name, then finds declared methods or fields by walking up its superclass
 * chain, making each one accessible. The target set by bind is copied into each MethodRef or
 * FieldRef when it is created, so bind must be called before method or field. Without bind the
 * target stays null, and calls and field access act on static members.
 */
package com.seldalor.netmonitor.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具：Reflection.on(类名).bind(实例).method(方法名, 参数类型).call(参数) / field(字段名).get()、set()
 * 未 bind 实例时访问静态成员
 */
public class Reflection {
    private final Class<?> mClass;
    private Object mTarget;

    private Reflection(Class<?> clazz) {
        mClass = clazz;
    }

    /**
     * Class.forName throws ClassNotFoundException when the name cannot be loaded; it is not caught
     * here.
     */
    public static Reflection on(String className) throws ClassNotFoundException {
        return new Reflection(Class.forName(className));
    }

    public Reflection bind(Object target) {
        mTarget = target;
        return this;
    }

    /**
     * Tries getDeclaredMethod on the class itself, then on each superclass in turn, so private and
     * inherited methods are both found. Once getSuperclass returns null, the last
     * NoSuchMethodException is rethrown.
     */
    public MethodRef method(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> clazz = mClass;
        while (true) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return new MethodRef(method, mTarget);
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
                if (clazz == null) throw e;
            }
        }
    }

    /**
     * Walks the superclass chain for fields the same way method does for methods.
     */
    public FieldRef field(String name) throws NoSuchFieldException {
        Class<?> clazz = mClass;
        while (true) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return new FieldRef(field, mTarget);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
                if (clazz == null) throw e;
            }
        }
    }

    public static class MethodRef {
        private final Method mMethod;
        private final Object mTarget;

        MethodRef(Method method, Object target) {
            mMethod = method;
            mTarget = target;
        }

        /**
         * Any exception thrown by the invoked method reaches the caller wrapped in
         * InvocationTargetException.
         */
        public Object call(Object... args) throws Exception {
            return mMethod.invoke(mTarget, args);
        }
    }

    public static class FieldRef {
        private final Field mField;
        private final Object mTarget;

        FieldRef(Field field, Object target) {
            mField = field;
            mTarget = target;
        }

        public Object get() throws IllegalAccessException {
            return mField.get(mTarget);
        }

        public void set(Object value) throws IllegalAccessException {
            mField.set(mTarget, value);
        }
    }
}
