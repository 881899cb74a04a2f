/*
 * Static logging facade. Every level method goes through dispatchLog, which adds optional tag,
 * package and thread prefixes, splits the text into 4000-character pieces, and passes each piece
 * to writeInner. writeInner sends it to LogcatWriter and, once initialize has created it, to a
 * FileLogger. The feature flags are read from system properties at class load, but each is
 * combined with false, so ctrlEnabled, fileLogEnabled, the show flags, verboseLog and the others
 * all evaluate to false. Only fileLogSize keeps its property value. As a result, a file log exists
 * only when initialize is called with forceFileLog.
 */
package com.vivo.applog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;

public final class Logger {

    public static final String LOG_TAG = "DLog";
    public static final String VIVO_LOG_TAG = "VivoData";

    public static final String PROP_LOG_CTRL = "persist.sys.log.ctrl";

    public static final String PROP_SENSITIVE_LOG = "prop.vivodata.sensitive.log";
    public static final String PROP_LOG = "prop.vivodata.log";
    public static final String PROP_THROWS_LOG = "prop.vivodata.throws.log";
    public static final String PROP_FILE_LOG = "persist.vivodata.file.log";
    public static final String PROP_FILE_LOG_SIZE = "persist.vivodata.file.log.size"; // 最小5MB，最大100MB
    public static final String PROP_LOG_GTAG = "persist.vivodata.log.gtag";
    public static final String PROP_LOG_THREAD = "persist.vivodata.log.thread";
    public static final String PROP_LOG_PACKAGE = "persist.vivodata.log.package";

    // 是否完全开启日志
    public static final boolean ctrlEnabled = "yes".equals(SystemPropertyReader.get(PROP_LOG_CTRL, "no"))
            & false;

    // 是否开启输出到文件日志
    public static final boolean fileLogEnabled = SystemPropertyReader.getBoolean(PROP_FILE_LOG, false)
            & false;

    // 文件最大统一以MB为单位
    public static final int fileLogSize = SystemPropertyReader.getInt(PROP_FILE_LOG_SIZE, -1);

    // 是否默认打印tag
    public static final boolean showTag = SystemPropertyReader.getBoolean(PROP_LOG_GTAG, true)
            & false;

    // 是否显示线程信息
    public static final boolean showThread = SystemPropertyReader.getBoolean(PROP_LOG_THREAD, true)
            & false;

    // 是否显示包名信息
    public static final boolean showPackage = SystemPropertyReader.getBoolean(PROP_LOG_PACKAGE, true)
            & false;

    // 是否开启详细日志
    public static final boolean propLogEnabled = SystemPropertyReader.get(PROP_LOG, "false")
            .equals("true") & false;

    // 是否抛异常
    public static final boolean throwsLogEnabled = SystemPropertyReader.get(PROP_THROWS_LOG, "true")
            .equals("true")
            & false;

    // 是否开启详细日志打印
    public static final boolean verboseLog = propLogEnabled & false && (ctrlEnabled || fileLogEnabled);

    // 是否开启敏感日志打印
    public static final boolean sensitiveLogEnabled = SystemPropertyReader.get(PROP_SENSITIVE_LOG, "false")
            .equals("true")
            & false;
    /**
     * Stays false until initialize runs with a non-null context.
     */
    public static boolean debugMode = false;
    /**
     * Last segment of the application package, set by initialize. It is used both as the package
     * prefix and as the FileLogger's tag.
     */
    public static String packageShortName = "";

    /**
     * Created at most once, inside initialize under the class lock. writeInner checks it for null
     * on every call.
     */
    public static FileLogger fileLogger = null;

    public static void debug(String tag, String msg) {
        dispatchLog(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        dispatchLog(Log.DEBUG, tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        dispatchLog(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        dispatchLog(Log.INFO, tag, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        dispatchLog(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        dispatchLog(Log.VERBOSE, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        dispatchLog(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        dispatchLog(Log.ERROR, tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        dispatchLog(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        dispatchLog(Log.WARN, tag, msg, tr);
    }

    /**
     * 格式化日志后按4000字符分段，逐段交给{@link #writeInner(int, String, String, Throwable)}写入
     */
    public static void dispatchLog(int level, String rawTag, String message, Throwable tr) {
        // 给Message加上tag、包名、线程等前缀
        message = formatMessage(rawTag, message);

        String tag;
        // With showTag, every line uses the common VIVO_LOG_TAG, and formatMessage has already put
        // the original tag into the message prefix.
        if (showTag) {
            tag = VIVO_LOG_TAG;
        } else {
            tag = rawTag;
        }

        int offset = 0;

        // For a 9,500-character message, the pieces cover 0 to 3999, 4000 to 7999, and 8000 to
        // 9499, and the loop ends at offset 12000. An empty message writes nothing. The same
        // Throwable is passed with each piece, so its trace repeats once per piece.
        while (offset < message.length()) {
            // 每4K拆分一次日志，防止截断
            String subMsg;
            if (message.length() < offset + 4000) {
                subMsg = message.substring(offset);
            } else {
                subMsg = message.substring(offset, offset + 4000);
            }
            writeInner(level, tag, subMsg, tr);
            offset = offset + 4000;
        }
    }

    /**
     * 在msg前拼上tag、包名以及线程id等标记信息
     *
     * @return 日志内容字符串
     */
    public static String formatMessage(String tag, String msg) {
        // With all show flags false, this returns msg unchanged. A null msg becomes the text
        // "null" through StringBuilder.append.
        StringBuilder builder = new StringBuilder();
        builder.append(showTag ? "[" + tag + "]:" : "")
                .append(showPackage ? "[" + packageShortName + "]" : "")
                .append(showThread ? "[" + Thread.currentThread().getId() + "]["
                        + Thread.currentThread().getName() + "] " : "")
                .append(msg);
        return builder.toString();
    }

    public static void initialize(Context context, boolean forceFileLog) {
        // With a null context, debugMode and packageShortName are left as they were, and the
        // file-logger block below is skipped as well.
        if (context != null) {
            debugMode = readDebugMode(context);

            context = context.getApplicationContext();

            // 读取包名信息
            String fullPackageName = context.getPackageName();
            // For "com.example.app", the index of the last dot gives "app". A name with no dot
            // (-1) or a dot only at index 0 is used whole.
            int lastPointIndex = fullPackageName.lastIndexOf(".");
            if (lastPointIndex > 0) {
                packageShortName = fullPackageName.substring(lastPointIndex + 1);
            } else {
                packageShortName = fullPackageName;
            }
        }

        // 在初始化时，决策是否写入文件 or 无输入上下文 则不写文件
        if ((fileLogEnabled || forceFileLog) && context != null) {
            // The lock plus the null check mean only the first call that gets this far creates
            // fileLogger; later calls keep it. The early returns leave the field null, so a later
            // call can try again.
            synchronized (Logger.class) {
                if (fileLogger == null) {
                    // initialize fileLogger
                    File externalFilesDir = context.getExternalFilesDir("vivo-data-log");
                    if (externalFilesDir == null) {
                        // 外部存储不可用
                        return;
                    }
                    if (!externalFilesDir.exists() && !externalFilesDir.mkdirs()) {
                        // 该目录不存在并且创建失败
                        return;
                    }

                    // This comes after packageShortName is set above, because the new logger takes
                    // it as its tag.
                    File logFile = new File(externalFilesDir, "main.log");
                    fileLogger = new FileLogger(logFile, packageShortName);

                    // fileLogSize is in MB and is clamped to the range 5 to 100. The default of -1
                    // gives 5 MB, 250 gives 100 MB, and 20 gives 20 × 1024 × 1024 = 20,971,520
                    // bytes. The trailing 1024L makes the last multiplication a long.
                    int logFileMaxMB = fileLogSize;
                    if (logFileMaxMB < 5) {
                        logFileMaxMB = 5;
                    }

                    if (logFileMaxMB > 100) {
                        logFileMaxMB = 100;
                    }

                    // 指定文件限制
                    fileLogger.setMaxFileSize(logFileMaxMB * 1024 * 1024L);
                }
            }
        }
    }

    /**
     * 判断是否开发环境
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 在初始化时，读取应用是否为可调试(debuggable)
     *
     * @return true/false: 开发环境/生产环境
     */
    public static boolean readDebugMode(Context ctx) {
        boolean dbgModeEnabled = false;

        try {
            ApplicationInfo applicationInfo = ctx.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application flags. If reading them throws, the
            // result stays false.
            boolean isDebug = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            dbgModeEnabled |= isDebug;
        } catch (Exception e) {
            if (verboseLog) {
                Logger.info(LOG_TAG, "readDebugModel", e);
            }
        }

        if (verboseLog) {
            Logger.info(LOG_TAG, "readDebugModel: " + dbgModeEnabled);
        }

        return dbgModeEnabled;
    }

    /**
     * VERBOSE/DEBUG 仅在{@link #ctrlEnabled}为 true 时输出到Logcat，其余等级总是输出；
     * {@link #fileLogger}存在时同时写入文件
     */
    public static void writeInner(int level, String tag, String message, Throwable tr) {
        // Any exception from either writer is caught and reported through android.util.Log
        // directly, not through Logger, so a failing writer cannot recurse into this method.
        try {
            switch (level) {
            // VERBOSE and DEBUG reach Logcat only when ctrlEnabled is set. INFO, WARN and ERROR
            // always do. Any other level value matches the default case and writes nothing.
            case Log.VERBOSE:
                if (ctrlEnabled) {
                    if (tr != null) {
                        LogcatWriter.verbose(tag, message, tr);
                    } else {
                        LogcatWriter.verbose(tag, message);
                    }
                }

                if (fileLogger != null) {
                    // The Throwable is passed even when null; FileLogger prints a stack trace only
                    // when one is present.
                    fileLogger.verbose(tag, message, tr);
                }
                break;

            case Log.DEBUG:
                if (ctrlEnabled) {
                    if (tr != null) {
                        LogcatWriter.debug(tag, message, tr);
                    } else {
                        LogcatWriter.debug(tag, message);
                    }
                }

                if (fileLogger != null) {
                    fileLogger.debug(tag, message, tr);
                }
                break;

            case Log.INFO:
                if (tr != null) {
                    LogcatWriter.info(tag, message, tr);
                } else {
                    LogcatWriter.info(tag, message);
                }

                if (fileLogger != null) {
                    fileLogger.info(tag, message, tr);
                }

                break;

            case Log.WARN:
                if (tr != null) {
                    LogcatWriter.warn(tag, message, tr);
                } else {
                    LogcatWriter.warn(tag, message);
                }

                if (fileLogger != null) {
                    fileLogger.warn(tag, message, tr);
                }
                break;

            case Log.ERROR:
                if (tr != null) {
                    LogcatWriter.error(tag, message, tr);
                } else {
                    LogcatWriter.error(tag, message);
                }

                if (fileLogger != null) {
                    fileLogger.error(tag, message, tr);
                }
                break;

            default:
                break;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "writeInner:" + e);
        }
    }

    /**
     * 若文件日志已初始化，则提交一次写文件任务
     *
     * @return 是否已提交
     */
    public static boolean flushFileLog() {
        // Only queues the write on the FileLogger's executor, so a true return means a write was
        // submitted, not that it has finished.
        if (fileLogger != null) {
            fileLogger.flushPending();
            return true;
        }

        return false;
    }
}
