/*
 * Owns a dedicated HandlerThread and Handler on which cache, file and upload work runs, plus the
 * EventCache, TagentModel and UploadClient it wires together. Events enter through onEvent, become
 * EventSaveTask instances, and reach disk and network as ActionTask opcodes 1 and 2 via
 * scheduleAction. The manager registers itself and the model as upload callbacks, so the model can
 * delete sent files while the manager records the result. Both entry points ignore calls until
 * started is set by TagentInitializer.init.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorFileStore;
import com.elsavia.tool.ToolPrefs;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class TagentManager implements Agent,
        UploadClient.UploadCallback,
        TagentModel.ModelListener,
        UploadClient.UploadStateListener {

    public Context context;
    public HandlerThread thread;
    //handler
    public Handler handler;
    //default enabled
    public volatile boolean enabled = true;
    //state flag
    public boolean started = false;

    /**
     * Seconds; EventSaveTask multiplies by 1000 for postDelayed.
     */
    public long flushInterval;
    /**
     * One shared instance so EventSaveTask's removeCallbacks can cancel the pending post before a
     * new one.
     */
    public Runnable flushTask = new FlushTask(this);
    /**
     * Distinct-key threshold for an immediate flush; stays 0 until init sets it.
     */
    public int cacheSize;

    public EventCache cache;
    public TagentModel model;
    public UploadClient network;

    public TagentManager(Context context, Codec codec) {
        this.context = context;
        thread = new HandlerThread("TagentManager", Process.THREAD_PRIORITY_DEFAULT);
        // Started in the constructor so getLooper returns a ready looper for the Handler.
        thread.start();
        handler = new Handler(thread.getLooper());

        cache = new EventCache();
        model = new TagentModel(context, codec);
        network = new UploadClient(codec);
        // Both receive upload results: the manager handles monitoring and the model deletes or
        // forgets the sent files.
        network.callbacks.add(this);
        network.callbacks.add(model);
        model.listener = this;
        network.listener = this;

        enabled = ToolPrefs.getPrefs(context).getBoolean("cf79c465b621", true);
    }

    /**
     * Opcode 1 saves the cache to a file, 2 uploads pending files; calls before init are dropped,
     * not queued.
     */
    public void scheduleAction(int opcode) {
        if (handler == null || !started) {
            return;
        }

        handler.post(new ActionTask(this, opcode));
    }

    //collects the upload result and, in debug builds, the monitor counters
    @Override
    public void onUploadSuccess(int evVl) {
        HashMap<String, String> events = new HashMap<>();
        events.put("rst", "1");
        events.put("size", String.valueOf(evVl));

        if (DebugConfig.DEBUG) {
            int onEvent = MonitorFileStore.readOnEventCount();
            int saveFile = MonitorFileStore.readSaveFileCount();
            int getFile = MonitorFileStore.readGetFileCount();
            int cacheCount = 0;

            HashMap<String, Integer> cache = this.cache.counts;
            if (cache != null && !cache.isEmpty()) {
                for (Integer count : cache.values()) {
                    cacheCount += count;
                }
            }

            Log.d("TagentManager", "event count " + onEvent + " save count " + saveFile + " get count " + getFile + "cache count " + cacheCount);

            if (saveFile >= getFile) {
                events.put("ev_cnt", String.valueOf(onEvent));
                events.put("sv_cnt", String.valueOf(saveFile));
                events.put("get_cnt", String.valueOf(getFile));
                events.put("cch_cnt", String.valueOf(cacheCount));

                String newData = String.valueOf(onEvent) + "," + saveFile + "," + getFile + "," + cacheCount;

                if (!MonitorFileStore.fileExists(MonitorFileStore.basePath)) {
                    new File(MonitorFileStore.basePath).mkdir();
                }

                if (MonitorFileStore.fileExists(MonitorFileStore.basePath + "upl_suc.log")) {
                    String path = MonitorFileStore.basePath + "upl_suc.log";
                    MonitorFileStore.writeFile(path, MonitorFileStore.readFile(path) + newData + "::");
                } else {
                    File file = new File(MonitorFileStore.basePath + "upl_suc.log");
                    try {
                        file.createNewFile();
                        String path = MonitorFileStore.basePath + "upl_suc.log";
                        MonitorFileStore.writeFile(path, newData + "::");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            MonitorFileStore.writeInt("on_event.log", cacheCount);
            MonitorFileStore.writeInt("save_file.log", 0);
            MonitorFileStore.writeInt("get_file.log", 0);
        }

        events.put("ev_ct", "monitor");
        events.put("ev_ac", "upSuc");
    }

    @Override
    public void onUploadFail(String failReason) {

    }

    //事件在工作线程中计入缓存
    @Override
    public void onEvent(HashMap<String, String> values, boolean forced) {
        if (handler == null || !started) {
            return;
        }
        handler.post(new EventSaveTask(this, values, forced, "event"));
    }

    public void logEvent(String event) {

    }

    public void reportEvent(String event) {

    }

}
