/*
 * Runnable that logs a debug message and sets the shared TagentTool.oaid to an empty string each
 * time it runs.
 */
package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.tool.ToolLog;

/**
 * 取 oaid：本包不带厂商的 oaid 服务（MSA），取不到时 oaid 为空
 */
public class OaidFetchTask implements Runnable {

    public final Context context;

    public OaidFetchTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ToolLog.log("OaidFetchTask", "no oaid provider");
        TagentTool.oaid = "";
    }
}
