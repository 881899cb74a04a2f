/*
 * Hands a Runnable to some executor; the boolean result tells whether it was accepted.
 */
package com.vivo.applog;

public interface RunnableExecutor {
    boolean execute(Runnable r);
}
