/*
 * Filters events by forbid rules before later processing. When the config marks the whole app as
 * forbidden, it calls interrupt2 and dispatches a result with code 402 for all events. Otherwise,
 * every event is passed to addEventConfig. Events for which EventTags.isSampled returns true are
 * removed from the list in place and reported together with code 408. The same list object is
 * returned in both paths.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 事件禁用过滤任务
 */
public class ForbidEventTask extends Task<List<Event>, List<Event>> {

    public ForbidEventTask(Pool<Task<List<Event>, List<Event>>> chain) {
        super(chain, "v-event-forbid");
    }

    @Override
    public List<Event> execute(List<Event> events) {

        // start to check system forbid status
        if (eventInfo.getConfig().isForbid()) {
            // 拦截开关开启
            interrupt2();

            String resultString = "appId: " + appId + "is forbidden !";

            if (Logger.verboseLog) {
                // The event list is appended to the message only when verbose logging is on.
                resultString += " events:" + events;
            }

            // 发送结果
            scheduler.dispatch(ReportResult.obtain().buildWithEvents(appId, events,
                    402, resultString));

        } else {
            // 筛出被禁用的事件
            List<Event> forbidEvents = new ArrayList<>();

            // Removing through the iterator shrinks the caller's list while it is being traversed.
            // The returned list is that same object, now without the removed events.
            for (Iterator<Event> iterator = events.iterator(); iterator.hasNext();) {
                Event event = iterator.next();
                // addEventConfig runs for every event, including those removed just below.
                boolean result = eventInfo.getConfig().addEventConfig(event);
                if (Logger.verboseLog) {
                    Logger.debug("Task", "append event config result: " + result);
                }
                if (EventTags.isSampled(event)) {
                    iterator.remove();
                    forbidEvents.add(event);
                }
            }

            // A 408 result is dispatched only when at least one event was removed; otherwise
            // nothing is reported.
            if (!forbidEvents.isEmpty()) {
                String resultString = "these events have been forbidden !";

                if (Logger.verboseLog) {
                    resultString += " forbid events:" + forbidEvents;
                }

            // 发送结果
                scheduler.dispatch(ReportResult.obtain().buildWithEvents(appId, forbidEvents,
                        408, resultString));
            }


        }
        return events;
    }
}
