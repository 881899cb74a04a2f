/*
 * Runtime annotation on a type that names the DatabaseHelper subclass handling it; the value has
 * no default.
 */
package com.vivo.applog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定数据库操作类
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HandlerBinding {
    Class<? extends DatabaseHelper> value();
}
