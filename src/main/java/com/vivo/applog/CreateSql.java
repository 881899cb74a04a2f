/*
 * Runtime method annotation holding the SQL statement used to create a table; it is empty when not
 * given.
 */
package com.vivo.applog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * sql的创建语句注解,当创建数据库的表时
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CreateSql {
    String createSQL() default "";
}
