/*
 * Buffers log lines and writes them to one file off the caller's thread. Each level method creates
 * an EnqueueTask on a single-thread executor. That task validates or creates the file and appends
 * the entry to pendingEntries. While the list is below maxPendingCount, it posts one delayed
 * MSG_FLUSH to a main-looper handler; the handler submits a FlushWriteTask back to the same
 * executor. When the list reaches the limit, the pending message is cancelled and the entries are
 * written at once. flushAsync deletes the log file instead of writing.
 */
package com.vivo.applog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FileLogger {

    /**
     * One-letter level markers that FlushWriteTask writes into each line, just before the entry's
     * tag.
     */
    public static final String LEVEL_VERBOSE = "V";
    public static final String LEVEL_DEBUG = "D";
    public static final String LEVEL_INFO = "I";
    public static final String LEVEL_WARN = "W";
    public static final String LEVEL_ERROR = "E";

    // default 5M
    public static final long DEFAULT_MAX_SIZE = 5 * 1024 * 1024;

    /**
     * Checked before each write: once the file is at least this long, the next flush truncates it
     * instead of appending. With the 5 MB default, a file of 5,242,880 bytes is overwritten on the
     * next flush.
     */
    public long maxFileSize = DEFAULT_MAX_SIZE;
    /**
     * Size at which an enqueue flushes immediately. With 32, entries 1 to 31 wait for the delayed
     * flush, and adding the 32nd makes the size 32, which is not below the limit, so all 32 are
     * written inline.
     */
    public int maxPendingCount = 32;
    /**
     * Delay before a scheduled flush; the default is 60,000 ms.
     */
    public long flushDelayMillis = 60 * 1000;
    /**
     * Set to false by EnqueueTask when the file cannot be used. After that, enqueue drops every
     * later call, and this class never sets it back to true.
     */
    public boolean enabled = true;
    public String tag;
    public File logFile;

    /**
     * Every task submitted here runs one after another on a single worker. This keeps the plain
     * LinkedList in pendingEntries from being touched by two threads at once.
     */
    public ExecutorService executor;

    public static final int MSG_FLUSH = 1;

    /**
     * Created lazily by the first EnqueueTask and bound to the main looper, so delayed flushes are
     * scheduled there.
     */
    public Handler mainHandler;

    public LinkedList<LogEntry> pendingEntries = new LinkedList<>();

    public FileLogger(File logFile, String tag) {
        this.logFile = logFile;
        this.tag = tag;

        // One core and one maximum thread with an unbounded queue, so tasks are never rejected for
        // capacity and always run in submission order.
        executor = new ThreadPoolExecutor(1, 1,
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void setMaxPendingCount(int maxPendingCount) {
        this.maxPendingCount = maxPendingCount;
    }

    public void setFlushDelay(long flushDelay) {
        this.flushDelayMillis = flushDelay;
    }

    public void setMaxFileSize(long fileSize) {
        this.maxFileSize = fileSize;
    }

    public void debug(String tag, String msg) {
        enqueue(LEVEL_DEBUG, tag, msg, null);
    }




    public void debug(String tag, String msg, Throwable tr) {
        enqueue(LEVEL_DEBUG, tag, msg, tr);
    }


    public void info(String tag, String msg) {
        enqueue(LEVEL_INFO, tag, msg, null);
    }


    public void info(String tag, String msg, Throwable tr) {
        enqueue(LEVEL_INFO, tag, msg, tr);
    }


    public void error(String tag, String msg) {
        enqueue(LEVEL_ERROR, tag, msg, null);
    }


    public void error(String tag, String msg, Throwable tr) {
        enqueue(LEVEL_ERROR, tag, msg, tr);
    }


    public void warn(String tag, String msg) {
        enqueue(LEVEL_WARN, tag, msg, null);
    }


    public void warn(String tag, String msg, Throwable tr) {
        enqueue(LEVEL_WARN, tag, msg, tr);
    }


    public void verbose(String tag, String msg) {
        enqueue(LEVEL_VERBOSE, tag, msg, null);
    }


    public void verbose(String tag, String msg, Throwable tr) {
        enqueue(LEVEL_VERBOSE, tag, msg, tr);
    }

    /**
     * The enabled check runs on the caller's thread. Once a task has disabled the logger, later
     * calls create no task at all, but tasks already queued still run their own checks.
     */
    private void enqueue(String level, String tag, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }

        EnqueueTask enqueueTask = new EnqueueTask(level, tag, msg, tr);
        executor.execute(enqueueTask);
    }


    /**
     * Queues a ClearFileTask, which deletes the log file rather than writing pending entries.
     * Because it is on the same executor, it runs after every task submitted before it.
     */
    public void flushAsync() {
        ClearFileTask clearFileTask = new ClearFileTask();
        executor.execute(clearFileTask);
    }

    /**
     * Queued behind earlier EnqueueTasks, so every entry enqueued before this call is included in
     * the write.
     */
    public void flushPending() {
        FlushWriteTask flushWriteTask = new FlushWriteTask();
        executor.execute(flushWriteTask);
    }

    /**
     * The timestamp is captured when the entry is constructed on the caller's thread, so it
     * records when the log call was made, not when the flush happened.
     */
    public static class LogEntry {
        public long timestamp = System.currentTimeMillis();

        public String level;

        public String tag;

        public String message;

        public Throwable throwable;

        public LogEntry(String level, String tag, String message, Throwable throwable) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }

        public String getTag() {
            return tag;
        }

        public String getLevel() {
            return level;
        }

        public String getMessage() {
            return message;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Constructed on the caller's thread but run on the executor. All file checks and list changes
     * therefore happen on the worker.
     */
    public class EnqueueTask implements Runnable {

        public LogEntry entry;

        public EnqueueTask(String level, String tag, String msg, Throwable tr) {
            entry = new LogEntry(level, tag, msg, tr);
        }

        @Override
        public void run() {

            // The file is re-validated for every entry. A null file, or an existing path that is
            // not a regular file such as a directory, disables logging. A missing file is created,
            // and if creation fails or throws, logging is disabled too.
            if (logFile == null) {
                enabled = false;
            } else if (logFile.exists() && !logFile.isFile()) {
                enabled = false;
            } else {
                try {
                    if (!logFile.exists() && !logFile.createNewFile()) {
                        //初始化文件失败
                        enabled = false;
                    }
                } catch (Exception e) {
                    //初始化文件失败
                    enabled = false;
                }
            }

            if (!enabled) {
                return;
            }

            // Added only after the file check passed, so entries are never buffered while the
            // logger is disabled.
            pendingEntries.add(entry);

            // 在不超过最大数量的情况下，采用延时写入策略
            if (pendingEntries.size() < maxPendingCount) {
                if (mainHandler == null) {
                    mainHandler = new DelayFlushHandler(FileLogger.this);
                }

                // hasMessages keeps at most one delayed flush queued, so the first entry of a
                // batch decides when the batch is written. With 60 s, an entry added 50 s later
                // waits only about 10 s.
                if(!mainHandler.hasMessages(MSG_FLUSH)) {
                    Message message = mainHandler.obtainMessage(MSG_FLUSH);
                    mainHandler.sendMessageDelayed(message, flushDelayMillis);
                }
            } else {
                // The inline flush below empties the list, so the delayed message is cancelled;
                // otherwise it would later trigger a flush with nothing to write.
                if(mainHandler != null) {
                    mainHandler.removeMessages(MSG_FLUSH);
                }
                // 超过指定数量，立即写文件
                FlushWriteTask flushWriteTask = new FlushWriteTask();
                // Called directly instead of being submitted. This code already runs on the
                // executor thread, so the write finishes before any later EnqueueTask runs.
                flushWriteTask.run();
            }
        }
    }

    public class FlushWriteTask implements Runnable {

        @Override
        public void run() {
            // The count is read once, exactly that many entries are written, and only then is the
            // list cleared. If anything throws, the list is left intact and the same entries are
            // tried again on the next flush.
            int entriesToFlush = pendingEntries.size();
            if (entriesToFlush > 0) {
                PrintWriter writer = null;
                try {
                    // Chooses append or truncate. For example, with a 5 MB limit, a 4 MB file is
                    // appended to, while a 6 MB file is overwritten and then holds only this
                    // batch.
                    boolean append = logFile.length() < maxFileSize;
                    FileOutputStream fileOutputStream = new FileOutputStream(logFile, append);
                    writer = new PrintWriter(fileOutputStream);

                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

                    for (int i = 0; i < entriesToFlush; ++i) {
                        LogEntry entry = pendingEntries.get(i);

                        // Each line has the form "time pid/loggerTag level/entryTag: message",
                        // where loggerTag is the tag given to the constructor and entryTag is the
                        // tag passed to the level method.
                        writer.write(dateFormatter.format(new Date(entry.getTimestamp()))
                                + " " + Process.myPid() + "/" + tag + " "
                                + entry.getLevel() + "/" + entry.getTag() + ": " +
                                entry.getMessage());
                        writer.write("\n");
                        if (entry.getThrowable() != null) {
                            // The stack trace goes on the lines after the message, and only when a
                            // Throwable was supplied.
                            entry.getThrowable().printStackTrace(writer);
                        }
                        // Flushing after every entry pushes each completed line to the stream
                        // before the next one is written.
                        writer.flush();
                    }

                    pendingEntries.clear();
                } catch (Exception e) {
                    // ignore
                } finally {
                    if (writer != null) {
                        // Closing the PrintWriter also closes the FileOutputStream it wraps.
                        writer.close();
                    }
                }
            }
        }
    }

    /**
     * Deletes the log file only if it exists as a regular file. A failed delete is reported on
     * standard output, and exceptions are swallowed.
     */
    public class ClearFileTask implements Runnable {

        @Override
        public void run() {
            if (logFile == null) {
                return;
            }

            if (logFile.exists() && logFile.isFile()) {
                try {
                    boolean delete = logFile.delete();
                    if (!delete) {
                        System.out.println("clear file log failed!!!");
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Static and holding only a WeakReference, so a delayed message waiting in the main queue does
     * not keep the FileLogger reachable; if the logger has been collected, the message does
     * nothing. handleMessage only submits work to the executor, so no file I/O happens on the main
     * thread.
     */
    public static class DelayFlushHandler extends Handler {

        public WeakReference<FileLogger> logger;

        public DelayFlushHandler(FileLogger logger) {
            super(Looper.getMainLooper());
            this.logger = new WeakReference<FileLogger>(logger);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_FLUSH:
                FileLogger fileLogger = logger.get();
                if (fileLogger != null) {
                    fileLogger.flushPending();
                }
                break;
            default:
                super.handleMessage(msg);
            }
        }
    }
}
