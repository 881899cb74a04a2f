/*
 * Runs an event through each interceptor in list order. Each interceptor's return value becomes
 * the input of the next, and the last one is returned. A null list returns the event unchanged.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.Interceptor;
import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

public class InterceptorChain {

    private static final String TAG = "InterceptChain";

    public static Event intercept(List<Interceptor> interceptors, Event event) {
        if (interceptors == null) {
            return event;
        }
        // The name is read once, before the loop. Every interceptor therefore receives the
        // original name, even after an earlier one has returned a different event, and a null
        // returned by any interceptor is passed on as it is.
        String eventName = event.getEventName();
        if (Logger.verboseLog) {
            Logger.info(TAG, "process, interceptors size: " + interceptors.size());
        }
        for (Interceptor interceptor : interceptors) {
            if (Logger.verboseLog) {
                Logger.info(TAG, "call interceptor process: " + interceptor.getClass().getName());
            }
            event = interceptor.process(eventName, event);
        }
        return event;
    }

}
