/*
 * Forwards every LogPrinter call to one of Logger's static methods with the same tag, message and
 * throwable, and returns 0 whatever Logger does.
 */
package com.vivo.applog;

public final class LogAdapter implements LogPrinter {
    @Override
    public int verbose(String tag, String message, Throwable e) {
        Logger.warn(tag, message, e);
        return 0;
    }

    @Override
    public int debug(String tag, String message) {
        Logger.warn(tag, message);
        return 0;
    }

    @Override
    public int info(String tag, String message, Throwable e) {
        Logger.info(tag, message, e);
        return 0;
    }

    @Override
    public int warn(String tag, String message) {
        Logger.warn(tag, message);
        return 0;
    }

    @Override
    public int error(String tag, String message, Throwable e) {
        // Both error overloads log through Logger.info.
        Logger.info(tag, message, e);
        return 0;
    }

    @Override
    public int verbose(String tag, String message) {
        // The two-argument verbose logs through Logger.error, and debug with a throwable through
        // Logger.verbose.
        Logger.error(tag, message);
        return 0;
    }

    @Override
    public int debug(String tag, String message, Throwable e) {
        Logger.verbose(tag, message, e);
        return 0;
    }

    @Override
    public int info(String tag, String message) {
        Logger.info(tag, message);
        return 0;
    }

    @Override
    public int warn(String tag, String message, Throwable e) {
        // warn with a throwable logs through Logger.error, while the two-argument warn and debug
        // go to Logger.warn.
        Logger.error(tag, message, e);
        return 0;
    }

    @Override
    public int error(String tag, String message) {
        Logger.info(tag, message);
        return 0;
    }
}
