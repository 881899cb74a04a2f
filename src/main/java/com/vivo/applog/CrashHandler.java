/*
 * Logs an uncaught exception with the name of the crashing thread, flushes the file log, and then
 * passes the exception on to the default uncaught-exception handler, if one is set.
 */
package com.vivo.applog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "Crash";

    public CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return CrashHandler.InstanceHolder.getInstance();
    }

    /**
     * For a null throwable it returns false and logs nothing; otherwise it returns true, and it
     * pauses 300 ms only when flushFileLog reports true.
     */
    private boolean logCrash(Throwable ex) {
        if(ex == null) {
            return false;
        } else {
            Logger.error("Crash", "thread: " + Thread.currentThread().getName() + " crashed!!!", ex);
            boolean sync = Logger.flushFileLog();
            if(sync) {
                // give the file log time to be written before the process dies
                try {
                    Thread.sleep(300L);
                } catch (Exception ignored) {
                    ;
                }
            }

            return true;
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        this.logCrash(e);
        // Forwarding lets the default handler still run its usual crash handling after the log is
        // written; when none is set, the method simply returns.
        Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if(defaultExceptionHandler != null) {
            defaultExceptionHandler.uncaughtException(t, e);
        }

    }

    public static class InstanceHolder {
        public static final CrashHandler INSTANCE = new CrashHandler();

        public static CrashHandler getInstance() {
            return CrashHandler.InstanceHolder.INSTANCE;
        }
    }
}
