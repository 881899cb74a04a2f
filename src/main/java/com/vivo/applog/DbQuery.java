package com.vivo.applog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解规定对DAO对象执行的操作。
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DbQuery {

    /**
     * SQL where语句
     */
    String whereClause() default "";

    /**
     * 行为的表名，例如：
     * <pre>
     *     &#064;DbQuery(tableName="User")
     *     void getUsers();
     * </pre>
     */
    String tableName() default "";
}
