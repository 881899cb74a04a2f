/*
 * Tracks whether the app is in the foreground by counting started and resumed activities and
 * notifying one Listener. The first started activity triggers onForeground and the first resumed
 * one triggers onResumed. When the resumed count drops to zero, an idle check runs after 700 ms on
 * the main looper; it reports onIdle and, if no activity is started, onBackground. init first
 * seeds the counters by reading existing activity records through reflection, then registers
 * lifecycle callbacks, which happens only when it is given an Application context. Every resume
 * also runs the daily ACTIVE check.
 */
package com.vivo.applog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.applog.analytics.single.SingleEvent;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 检测app生命周期，前后台处理
 */
public class ProcessLifecycle {

    public final String TAG = "ProcessLifecycle";

    /**
     * Main-looper handler, used here only to post and cancel idleCheck.
     */
    public final Handler handler;

    public int startedCount = 0; // 应用内 activity start count.

    public int resumedCount = 0; // 应用内 activity resume count.

    /**
     * While true, the next resume to one activity calls listener.onResumed; while false, that
     * resume only cancels a pending idleCheck.
     */
    public boolean pendingResume = true; // 空闲时候置为ture，有window切换至前台就置为false

    /**
     * True means the next start to one activity reports onForeground; isForeground returns the
     * negation.
     */
    public boolean pendingStop = true; // 空闲时候置为ture，有window切换至前台就置为false

    public static final long IDLE_DELAY_MILLIS = 700L;

    public interface Listener {
        void onForeground();

        void onBackground();

        void onResumed();

        void onIdle();
    }

    /**
     * Makes init do its reflection and callback registration once per instance.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public Listener listener = null;

    /**
     * Wall-clock time of the last ACTIVE report. It is 0 until then, so the first resume always
     * reports, because the gap from 0 exceeds one day.
     */
    public volatile long lastActiveReportTime = 0;

    /**
     * Runs the pause check before the stop check, so onIdle comes before onBackground when both
     * apply.
     */
    public Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            dispatchIdlePause();
            dispatchIdleStop();
        }
    };

    public ProcessLifecycle() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 上报激活数据
     */
    public static void reportActive() {
        HashMap<String, String> param = new HashMap<>();
        // Builds an ACTIVE event stamped with the current time and an empty parameter map.
        SingleEvent singleEvent = new SingleEvent("ACTIVE", String.valueOf(System.currentTimeMillis()), "0", param);
        AppLogApi.reportEvent("888888", singleEvent);
    }

    /**
     * 通过反射读取当前已存在的 activity 状态
     */
    private void refreshActivitiesState2() {
        // Any missing class, field or method throws into the catch below, ending the replay at
        // that record with the counters updated so far.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activityField = activityThreadClass.getDeclaredField("mActivities");
            activityField.setAccessible(true);
            Map activities = (Map) activityField.get(activityThread);

            if (activities == null || activities.size() <= 0) {
                if (Logger.verboseLog) Logger.debug(TAG, "refreshState() activity size is 0!!");
                return;
            }

            for (Object activityRecord : activities.values()) {
                Class activityClass = activityRecord.getClass();
                Field activityField2 = activityClass.getDeclaredField("activity");
                activityField2.setAccessible(true);
                Activity activity = (Activity) activityField2.get(activityRecord);

                Field pausedField = activityClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                boolean paused = pausedField.getBoolean(activityRecord);

                Field stoppedField = activityClass.getDeclaredField("stopped");
                stoppedField.setAccessible(true);
                boolean stopped = stoppedField.getBoolean(activityRecord);

                if (Logger.verboseLog) Logger.debug(TAG, "refreshState() activity: " + activity + ", paused: " + paused + ", stopped: " + stopped);

                // Replays the callbacks each record would have produced, so the counters match a
                // live start. A running activity adds one to both counts, a paused one adds one to
                // startedCount only, and any stopped one nets zero.
                if (!paused && !stopped) {
                    onStarted();
                    onResumed();
                } else if (paused && !stopped) {
                    onStarted();
                    onResumed();
                    onPaused();
                } else {
                    onStarted();
                    onResumed();
                    onPaused();
                    onStopped();
                }
            }
        } catch (Throwable e) {
            if (Logger.verboseLog) Logger.error(TAG, "refreshActivitiesState()", e);
        }
    }

    public ProcessLifecycle init(Context context) {
        if (!initialized.get()) {
            initialized.set(true);
            // Existing activities are counted before the callbacks are registered, so later events
            // adjust an already correct baseline.
            refreshActivitiesState2();
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityPaused(Activity activity) {
                        ProcessLifecycle.this.onPaused();
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        ProcessLifecycle.this.onResumed();
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        ProcessLifecycle.this.onStarted();
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        ProcessLifecycle.this.onStopped();
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });
            }
        }
        return this;
    }

    /**
     * 系统回调onPause
     */
    public void onPaused() {
        // Only the drop to zero schedules the check. The 700 ms delay lets the next activity's
        // resume cancel it when switching screens, because pendingResume is still false at that
        // point.
        --resumedCount;
        if (resumedCount == 0) {
            handler.postDelayed(idleCheck, IDLE_DELAY_MILLIS); // e.g 700 ms for stable check in idle.
        }
    }

    /**
     * 系统回调onResumed
     */
    public void onResumed() {
        // The daily check runs on every resume, before the count changes.
        checkDailyActive();
        ++resumedCount;
        if (resumedCount == 1) {
            if (pendingResume) {
                if (listener != null) {
                    listener.onResumed();
                }
                pendingResume = false;
            } else {
                handler.removeCallbacks(idleCheck);
            }
        }
    }

    /**
     * 系统回调onStarted
     */
    public void onStarted() {
        ++startedCount;
        // A start while already in the foreground (pendingStop false) notifies nothing.
        if (startedCount == 1 && pendingStop) {
            if (listener != null) {
                listener.onForeground();
            }
            pendingStop = false;
        }
    }

    /**
     * 系统回调onStopped
     */
    public void onStopped() {
        --startedCount;
        // The check runs immediately, but onBackground fires only once pendingResume is true, that
        // is, after onIdle has been reported or before any resume has occurred.
        dispatchIdleStop();
    }

    /**
     * 没有处于 resume 状态的 activity 时回调
     */
    public void dispatchIdlePause() {
        // The count is checked again when the delayed runnable fires, since a resume may have
        // raised it after posting.
        if (resumedCount == 0) {
            pendingResume = true;
            if (listener != null) {
                listener.onIdle();
            }
        }
    }

    /**
     * 没有处于 start 状态的 activity 时回调
     */
    public void dispatchIdleStop() {
        if (startedCount == 0 && pendingResume) {
            pendingStop = true;
            if (listener != null) {
                listener.onBackground();
            }
        }
    }

    /**
     * Follows start/stop transitions only, not resume state.
     */
    public final boolean isForeground() {
        return !pendingStop;
    }

    private void checkDailyActive() {
        final long now = System.currentTimeMillis();
        // A gap of more than a day (86400000 ms) since the last report always reports; abs also
        // catches a clock moved back by more than a day.
        if (Math.abs(now - lastActiveReportTime) > 86400000L) {
            reportActive();
            lastActiveReportTime = now;
        } else if(lastActiveReportTime > 0) {
            final Calendar dailyAt0 = Calendar.getInstance();
            dailyAt0.set(Calendar.SECOND, 0);
            dailyAt0.set(Calendar.MINUTE, 0);
            dailyAt0.set(Calendar.HOUR_OF_DAY, 0);
            dailyAt0.set(Calendar.MILLISECOND, 0);
            final long todayAt0 = dailyAt0.getTimeInMillis();
            if (lastActiveReportTime < todayAt0 && now > todayAt0) {
                reportActive();
                lastActiveReportTime = now;
            }
        }
    }

    public ProcessLifecycle setListener(Listener listener) {
        // Only the first non-null listener is kept. If activities are already started or resumed,
        // the new listener gets onForeground or onResumed at once so it sees the current state.
        if (this.listener == null) {
            this.listener = listener;
            if (listener != null) {
                if (startedCount > 0) {
                    if (Logger.verboseLog)
                        Logger.info(TAG, "manual process onAppStart()");
                    this.listener.onForeground();
                }
                if (resumedCount > 0) {
                    if (Logger.verboseLog)
                        Logger.info(TAG, "manual process onAppResume()");
                    this.listener.onResumed();
                }
            }
        }
        return this;
    }
}
