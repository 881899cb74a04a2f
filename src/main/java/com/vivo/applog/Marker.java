/*
 * A member-less annotation; with default CLASS retention it is not visible at runtime.
 */
package com.vivo.applog;

public @interface Marker {}
