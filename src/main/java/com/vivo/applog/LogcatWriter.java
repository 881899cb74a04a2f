/*
 * Thin static wrappers over android.util.Log that prepend "_V_" to the tag of each write, so all
 * library output shares one filterable prefix. Each method returns whatever the matching Log call
 * returns. The level constants mirror Log's priorities for use with println and isLoggable.
 */
package com.vivo.applog;

import android.util.Log;

public class LogcatWriter {
    public static final String TAG_PREFIX = "_V_";

    /**
     * For example, withPrefix("Net") gives "_V_Net".
     */
    public static String withPrefix(String tag) {
        return TAG_PREFIX + tag;
    }

    public static int error(String tag, String msg) {
        return Log.e(withPrefix(tag), msg);
    }

    public static int info(String tag, String msg) {
        return Log.i(withPrefix(tag), msg);
    }

    public static int verbose(String tag, String msg) {
        return Log.v(withPrefix(tag), msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(withPrefix(tag), msg);
    }

    public static int wtf(String tag, String msg) {
        return Log.wtf(withPrefix(tag), msg);
    }

    public static int error(String tag, String msg, Throwable e) {
        return Log.e(withPrefix(tag), msg, e);
    }

    public static int info(String tag, String msg, Throwable e) {
        return Log.i(withPrefix(tag), msg, e);
    }

    public static int verbose(String tag, String msg, Throwable e) {
        return Log.v(withPrefix(tag), msg, e);
    }

    public static int warn(String tag, String msg, Throwable e) {
        return Log.w(withPrefix(tag), msg, e);
    }

    public static int wtf(String tag, String msg, Throwable e) {
        return Log.wtf(withPrefix(tag), msg, e);
    }

    public static int debug(String tag, String msg) {
        return Log.d(withPrefix(tag), msg);
    }

    public static int wtf(String tag, Throwable throwable) {
        return Log.wtf(withPrefix(tag), throwable);
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return Log.d(withPrefix(tag), msg, tr);
    }

    public static int warn(String tag, Throwable tr) {
        return Log.w(withPrefix(tag), tr);
    }

    /**
     * The tag is passed without the prefix, so the answer is for the raw tag and not for the "_V_"
     * tag that the write methods actually use.
     */
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static String stackTraceOf(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * priority takes one of the constants below, for example WARN; only the tag is prefixed.
     */
    public static int println(int priority, String tag, String msg) {
        return Log.println(priority, withPrefix(tag), msg);
    }

    /**
     * These equal Log's own values, so they can be passed straight to println or isLoggable.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;
}
