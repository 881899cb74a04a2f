/*
 * Static stack of Activities that callers maintain through pushActivity and removeActivity, with
 * the newest on top. popActivity and removeAllActivity also finish the Activities they take off,
 * while removeActivity only drops the reference.
 */
package com.seldalor.common.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private final static Stack<Activity> activityStack;

    static {
        activityStack = new Stack();
    }

    public static Activity popActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        Activity activity = activityStack.pop();
        activity.finish();
        return activity;
    }

    public static Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    public static void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Scans from the oldest entry and matches the exact runtime class, so subclasses of clazz are
     * not found.
     */
    public static Activity getActivity(Class clazz) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(clazz)) {
                return activity;
            }
        }
        return null;
    }

    public static void removeActivity(Activity activity) {
        if (activityStack.isEmpty()) {
            return;
        }
        activityStack.remove(activity);
    }

    public static void removeAllActivity() {
        if (activityStack.isEmpty()) {
            return;
        }
        while (popActivity() != null) ;
    }

}
