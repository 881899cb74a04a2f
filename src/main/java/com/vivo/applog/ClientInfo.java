/*
 * Resolves and caches the current process's package name, process name and pid, and turns them
 * into per-process database file names. The process name comes from three lookups tried in turn:
 * Application.getProcessName on API 28 and later, then the hidden
 * ActivityThread.currentProcessName through reflection, then the ActivityManager list of running
 * processes matched by pid. The first non-empty answer is kept. Each lookup catches any Throwable
 * and falls back to an empty string. getProcessSuffix and getDbFileName use the cached names so
 * that a secondary process gets a database file of its own.
 */
package com.vivo.applog;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Process info getter.
 */
public final class ClientInfo {
    public static final String TAG = "ProcessInfo";
    public final Context context;
    /**
     * Guards process-name resolution in getProcessName.
     */
    public final Object lock = new Object();
    /**
     * An empty string, or a pid of 0, means the value is not resolved yet; the getters fill these
     * fields lazily.
     */
    public String packageName = "";
    public String processName = "";
    public int pid = 0;

    public ClientInfo(Context context) {
        this.context = context;
    }

    public static String processNameFromActivityThread() {
        String name = "";
        try {
            // The false argument loads the hidden platform class without running its static
            // initializers. A missing class or method lands in the catch below.
            Class<?> threadClass = Class.forName("android.app.ActivityThread",
                    false, Application.class.getClassLoader());
            Method method = threadClass.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            // Only a non-empty String is accepted, so a null or non-String result leaves the name
            // as "".
            if (result instanceof String && !TextUtils.isEmpty((String) result)) {
                name = (String) result;
            }
        } catch (Throwable throwable) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "getProcessNameByActivityThread", throwable);
            }
        }
        return name;
    }

    public static String processNameFromApplication() {
        String name = "";
        // Application.getProcessName exists only from API 28, so older devices get "" straight
        // away and the caller moves on to the next lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                name = Application.getProcessName();
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
            } catch (Throwable throwable) {
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "getProcessNameByApplication", throwable);
                }
            }
        }
        return name;
    }

    public static String processNameFromActivityManager(Context context) {
        String name = "";
        if (context != null) {
            try {
                // This pid is compared against each running-process entry. If no entry matches,
                // the name stays empty.
                int pid = Process.myPid();

                ActivityManager am = (ActivityManager) context.getSystemService(
                        Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> appProcessInfos
                            = am.getRunningAppProcesses();
                    if (appProcessInfos != null) {
                        for (ActivityManager.RunningAppProcessInfo appProcessInfo
                                : appProcessInfos) {
                            if (appProcessInfo.pid == pid) {
                                name = appProcessInfo.processName;
                                break;
                            }
                        }
                    }
                }
                // The matched entry's processName may itself be null, so it is normalised to "".
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
            } catch (Throwable throwable) {
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "getProcessNameByActivityManager", throwable);
                }
            }
        }
        return name;
    }

    /**
     * Gives the part of the process name after the first colon. For package "pkg" and process
     * "pkg:remote" the result is "remote"; for process "pkg" the result is "".
     */
    public String getProcessSuffix() {
        String process = "";
        String packageName = getPackageName();
        String processName = getProcessName();

        // The main process, whose name equals the package name, gets no suffix.
        if (packageName.equals(processName)) {
            return "";
        }
        int index = processName.indexOf(":");
        // An index of -1 (no colon) or 0 (leading colon) keeps the whole process name as the
        // suffix.
        if (index <= 0) {
            process = processName;
        } else {
            process = processName.substring(index + 1);
        }
        return process;
    }

    public String getPackageName() {
        // A name is cached only once the context returns a non-empty one, so an empty answer is
        // asked for again on the next call.
        if (TextUtils.isEmpty(packageName)) {
            String pkg = context.getPackageName();
            if (!TextUtils.isEmpty(pkg)) {
               packageName = pkg;
            }
        }
        return packageName;
    }

    public int getPid() {
        // A non-positive pid is treated as unset.
        if (pid <= 0) {
            pid = Process.myPid();
        }
        return pid;
    }

    public String getProcessName() {
        // The emptiness check runs before the lock is taken, so threads that arrive together may
        // each run the lookups in turn. Only a non-empty result is cached, so a failed resolution
        // is retried on the next call.
        if (TextUtils.isEmpty(processName)) {
            synchronized(lock) {
                String name = null;
                name = processNameFromApplication();
                if (TextUtils.isEmpty(name)) {
                    name = processNameFromActivityThread();
                }
                if (TextUtils.isEmpty(name)) {
                    name = processNameFromActivityManager(context);
                }
                if (!TextUtils.isEmpty(name)) {
                    processName = name;
                }
            }
        }
        return processName;
    }

    /**
     * Returns false while the process name is unresolved, unless the package name is also empty.
     */
    public boolean isMainProcess() {
        return getPackageName().equals(getProcessName());
    }

    /**
     * For name "events", the main process gets "events.db" and process "pkg:remote" gets
     * "events-remote.db".
     */
    public String getDbFileName(String name) {
        final String process = getProcessSuffix();
        final String fileName;
        if (TextUtils.isEmpty(process)) {
            fileName = name + ".db";
        } else {
            fileName = name + "-" + process + ".db";
        }
        return fileName;
    }
}
