/*
 * Holds a method's SQL statement in value, retained at runtime so reflection can read it.
 */
package com.vivo.applog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实现自定义数据库操作目标标记
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RawQuery {

    String value();
}
