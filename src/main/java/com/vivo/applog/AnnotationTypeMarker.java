/*
 * Marks annotation types with a flag and an int array; source retention means the compiler
 * discards it.
 */
package com.vivo.applog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解类型定义
 */
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface AnnotationTypeMarker {

    boolean flag() default false;

    int[] value() default {};
}
