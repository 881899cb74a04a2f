/*
 * Defines a logging sink with verbose, debug, info, warn and error levels, each taking a tag, a
 * message and an optional Throwable, and returning an int.
 */
package com.vivo.applog;

public interface LogPrinter {
    int debug(String str, String str2);

    int debug(String str, String str2, Throwable th);

    int error(String str, String str2);

    int error(String str, String str2, Throwable th);

    int info(String str, String str2);

    int info(String str, String str2, Throwable th);

    int verbose(String str, String str2);

    int verbose(String str, String str2, Throwable th);

    int warn(String str, String str2);

    int warn(String str, String str2, Throwable th);
}
