package com.seldalor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 埋点：方法被调用时上报事件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventPoint {

    /**
     * 每次调用上报的事件
     */
    String event();

    /**
     * 只上报一次的事件
     */
    String onceEvent() default "";

    /**
     * 记录 onceEvent 是否已上报的 key
     */
    String onceKey() default "";

    /**
     * 是否立即上报
     */
    boolean timelyHandler() default false;
}
