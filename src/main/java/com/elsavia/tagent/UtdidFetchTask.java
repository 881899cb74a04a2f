/*
 * Reads the saved device id from tagent prefs or, if it is absent, makes one as the MD5 of a
 * random UUID and saves it, then sets TagentTool.utdid.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsavia.tool.ToolPrefs;

import java.util.UUID;

/**
 * 取设备唯一标识 utdid：首次生成后保存在本地
 */
public class UtdidFetchTask implements Runnable {

    public final Context context;

    public UtdidFetchTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SharedPreferences prefs = ToolPrefs.getPrefs(context);
        String id = prefs.getString("a3f1b6c8d2e4", null);
        if (id == null) {
            id = TagentTool.md5(UUID.randomUUID().toString());
            // apply saves asynchronously; the assignment below does not wait for it.
            prefs.edit().putString("a3f1b6c8d2e4", id).apply();
        }
        TagentTool.utdid = id;
    }
}
