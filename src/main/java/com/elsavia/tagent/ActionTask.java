/*
 * Runs on the manager's worker thread and carries out one of two numbered actions: 1 writes a
 * snapshot of the in-memory event counts to an encrypted file and clears the counts on success,
 * and 2 reads every pending file, builds a payload and writes it through the upload client. Both
 * hold the TagentManager class lock, so a flush and an upload never overlap, and any other action
 * number does nothing.
 */
package com.elsavia.tagent;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import shared.debug.util.DebugDump;
import com.elsavia.tool.ToolLog;
import com.elsavia.tool.ToolPrefs;

public class ActionTask implements Runnable {

    public final TagentManager manager;
    public final int action;

    public ActionTask(TagentManager manager, int action) {
        this.manager = manager;
        this.action = action;
    }

    @Override
    public void run() {

        switch (action) {
            //save to file
            case 1: {
                if (DebugConfig.DEBUG) {
                    Log.d("TagentManager", "action flush");
                }

                synchronized (TagentManager.class) {
                    // Counts are cleared only after a successful write; on failure they stay
                    // cached and are saved again, merged with newer events, on the next flush.
                    if (manager.model.saveToFile(manager.cache.copyCounts())) {
                        manager.logEvent("mdl_sf_suc");
                        manager.cache.counts.clear();
                    } else {
                        // An empty cache also makes saveToFile return false, so the failure event
                        // is logged only when data was actually not saved.
                        if (!manager.cache.copyCounts().isEmpty()) {
                            manager.logEvent("mdl_sf_fail");
                        }

                        if (DebugConfig.DEBUG) {
                            Log.e("TagentManager", "save to file fail!!!");

                        }
                    }
                }

                break;
            }

            //upload
            case 2: {
                if (DebugConfig.DEBUG) {
                    Log.d("TagentManager", "action upload");
                }

                boolean shouldWait = false;

                synchronized (TagentManager.class) {
                    TagentTool.getLastTimestamp(manager.network.context);
                    // A set uploading flag makes this request return at once; the flag is set here
                    // and reset after the write, all inside the class lock.
                    if (manager.network.uploading) {
                        if (DebugConfig.DEBUG) {
                            Log.d("TagentManager", "limit by time or uploading now");
                        }
                        return;
                    }

                    manager.network.uploading = true;

                    // The first upload while enabled is true clears the flag in memory and in
                    // preferences, so only that upload may pause two seconds on Android 10 or
                    // newer when no OAID is available yet.
                    if (manager.enabled) {
                        //Reset disable after one use
                        manager.enabled = false;
                        ToolPrefs.getPrefs(manager.context).edit().putBoolean("cf79c465b621", false).apply();
                        shouldWait = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && TextUtils.isEmpty(TagentTool.getOaid(manager.context)));
                    }
                    if (shouldWait) {
                        ToolLog.log("TagentManager", "upload checking...");
                        try {
                            Thread.sleep(2000);
                        } catch (Throwable ignored) {
                        }
                    }
                    // This also refills the model's files list, which the model's upload-success
                    // callback deletes from disk.
                    List<String> lists = manager.model.readPendingData();

                    if (lists != null && !lists.isEmpty()) {
                        if (DebugConfig.DEBUG) {
                            DebugDump.dump(lists);
                        }
                        UploadClient.UploadStateListener stateListener = manager.network.listener;
                        if (stateListener != null) {
                            TagentManager stateManager = (TagentManager) stateListener;
                        }

                        try {
                            TagentParams.accessPoint = "";
                            TagentParams.apn = "";
                            DebugDump.lastDump = null;
                            // Exceptions from building or writing the payload are swallowed so the
                            // uploading flag below is still reset.
                            manager.network.write(manager.network.buildPayload(lists));
                        } catch (Throwable ignored) {
                        }
                    } else {
                        if (DebugConfig.DEBUG) {
                            Log.d("TagentManager", "upload list from file is empty");
                        }
                    }

                    manager.network.uploading = false;
                }
                break;
            }

            default:
                break;

        }
    }

}
