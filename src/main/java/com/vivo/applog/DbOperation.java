/*
 * Runtime method annotation that describes a database operation: its kind or statement, table
 * name, where clause and id column, each defaulting to an empty string.
 */
package com.vivo.applog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * select/update/insert/delete注解
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DbOperation {

    String value() default "";

    String tableName() default "";

    String whereClause() default "";

    String idColumnName() default "";
}
