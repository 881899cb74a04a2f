/*
 * Member-less marker annotation; it has no @Retention, so it cannot be read at runtime.
 */
package com.vivo.applog;

public @interface MarkerAnnotation {
}
