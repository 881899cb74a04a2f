/*
 * Handler base that times every message: the final handleMessage starts a stopwatch, passes what
 * and obj to the subclass's handleWhat, stops the watch with the code, tag and isTimed, and logs
 * the result and duration when verbose logging is on.
 */
package com.vivo.applog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class TimedHandler<T> extends Handler {
    public static final String TAG = "NamedHandler";
    public final Stopwatch stats = new Stopwatch();

    public TimedHandler() { }
    public TimedHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        stats.start();
        boolean result = handleWhat(msg.what, (T) msg.obj);
        long time = stats.stop(msg.what, getTag(), isTimed());
        String threadName = Thread.currentThread().getName();
        if (Logger.verboseLog) {
            Logger.debug(TAG, "[" + getTag() + "]-what: " + msg.what + ", result: " + result + ", thread name: " + threadName + " running use time: "  + time + " ms");
        }
    }

    public abstract boolean handleWhat(int what, T obj);
    public abstract String getTag();
    public boolean isTimed() {
        return true;
    }
}
