/*
 * Holds shared helpers. POOL_SIZE stays between 2 and 4, using one fewer than the CPU count: 8
 * CPUs give min(7, 4) = 4, while 2 CPUs give min(1, 4) = 1, which is raised to 2.
 */
package com.vivo.applog;

import java.io.Closeable;
import java.io.IOException;

public class CommonUtils {
    /**
     * The constant TAG.
     */
    public static final String TAG = "CommonUtils";

    /**
     * The constant CPU_COUNT.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * The constant POOL_SIZE.
     */
    public static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    /**
     * Null is ignored, and an IOException is only logged in verbose mode, never thrown.
     */
    public static final void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "closeIO", e);
            }
        }
    }

    /**
     * Maps request modes 101 to 104 to log names; any other value gives "unKnow".
     */
    public static String getModeName(int mode) {
        String modeName = "unKnow";
        switch (mode) {
            case 101:
                modeName = "trace";
                break;
            case 102:
                modeName = "single";
                break;
            case 103:
                modeName = "monitor";
                break;
            case 104:
                modeName = "warn";
                break;
            default:
                break;
        }

        return modeName;
    }
}
