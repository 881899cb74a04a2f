/*
 * Declares one hook that maps an app id and event to an event.
 */
package com.vivo.applog.analytics;

import com.vivo.applog.analytics.core.event.Event;

public interface Interceptor {
    Event process(String appId, Event event);
}
