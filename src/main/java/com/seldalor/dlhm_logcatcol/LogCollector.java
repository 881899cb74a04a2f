/*
 * Collects logcat output into an in-memory buffer and shows it from a floating button, but only
 * after a server check marks this device as a debug device. registerAssemble posts to the given
 * URL and sets the debug flag from the response. startRecodeLogcat then, if the flag is set,
 * starts one logcat process and reads its lines on a pool thread into a buffer of the newest 500
 * entries. It also shows the floating view on the UI thread. Tapping the float opens a dialog
 * filtered by the configured level and text, and its stop button ends the process and hides the
 * float.
 */
package com.seldalor.dlhm_logcatcol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.seldalor.base_api.logcatcol.ILogCollector;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_logcat.bean.LogcatInfo;
import com.seldalor.dlhm_logcat.config.LogcatConfig;
import com.seldalor.dlhm_logcat.listener.DLLogcatListener;
import com.seldalor.dlhm_logcat.widget.float_view.BaseFloatView;
import com.seldalor.dlhm_logcat.widget.float_view.FloatManager;
import com.seldalor.dlhm_logcat.widget.float_view.LogcatFloatView;
import com.seldalor.dlhm_logcatcol.utils.DeviceCollect;
import com.seldalor.dlhm_logcatcol.utils.ThreadPoolUtil;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 日志采集：服务器确认本设备处于调试时，可开始采集 logcat，并以悬浮球查看
 */
public class LogCollector implements ILogCollector {

    /**
     * Cap on kept lines: once it is exceeded, the oldest entry is dropped.
     */
    private static final int MAX_LOG_COUNT = 500;
    /**
     * Levels in ascending severity; a line's index here is compared against the index of the
     * configured minimum.
     */
    private static final String LOG_LEVELS = "VDIWEFA";

    private static final LogCollector INSTANCE = new LogCollector();

    // 服务器确认本设备处于调试
    private volatile boolean mDebugDevice = false;
    /**
     * The running logcat process, guarded by this object's lock; non-null means collection is
     * running and a further start does nothing.
     */
    private Process mLogcatProcess;
    /**
     * The reader thread appends and the dialog copies, so every access locks on the list itself.
     */
    private final LinkedList<LogcatInfo> mLogList = new LinkedList<>();

    private final DLLogcatListener mLogcatListener = new DLLogcatListener() {
        @Override
        public void onReceiveLog(LogcatInfo logcatInfo) {
            synchronized (mLogList) {
                mLogList.add(logcatInfo);
                // Trimming right after each add keeps at most the newest 500 lines.
                if (mLogList.size() > MAX_LOG_COUNT) {
                    mLogList.removeFirst();
                }
            }
        }
    };

    public static LogCollector getInstance() {
        return INSTANCE;
    }

    /**
     * 查询本设备是否处于调试
     *
     * @param url 查询地址
     */
    @Override
    public void registerAssemble(String url) {
        BHttpUtil.post(url, new HashMap<String, Object>(), new SdkCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject content = result.optJSONObject("content");
                // Only an is_debug value of 1 inside content marks a debug device, and a missing
                // content object clears the flag.
                mDebugDevice = content != null && content.optInt("is_debug") == 1;
                HmLogUtils.d("checkDeviceDebug: " + mDebugDevice);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed request leaves the flag as it was.
                HmLogUtils.d("checkDeviceDebug onFail: " + msg);
            }
        });
    }

    /**
     * 开始采集 logcat 并显示悬浮球，非调试设备不采集
     */
    @Override
    public synchronized void startRecodeLogcat() {
        // Until registerAssemble's response has set the flag, this records nothing, so a call made
        // before the response arrives is lost.
        if (!mDebugDevice) {
            HmLogUtils.d("not debug device, do not record logcat");
            return;
        }
        // The early return keeps a second call from starting another logcat process or adding
        // another floating view.
        if (mLogcatProcess != null) {
            return;
        }
        try {
            mLogcatProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
            // The reader uses this local reference, so stopRecodeLogcat clearing the field does
            // not change which process the running reader holds.
            final Process process = mLogcatProcess;
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line;
                        // Blocks on each line until the process output ends; every line is parsed
                        // and appended through the listener.
                        while ((line = reader.readLine()) != null) {
                            mLogcatListener.onReceiveLog(LogcatInfo.parse(line));
                        }
                    } catch (IOException e) {
                        HmLogUtils.d("logcat read end: " + e);
                    }
                }
            });
        } catch (IOException e) {
            // 没有 logcat 时不采集日志，悬浮球仍可查看设备信息
            HmLogUtils.e("startRecodeLogcat fail: " + e);
        }
        // The float view is built on the UI thread, whichever thread called this method.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFloatView();
            }
        });
    }

    private synchronized void stopRecodeLogcat() {
        if (mLogcatProcess != null) {
            mLogcatProcess.destroy();
            mLogcatProcess = null;
        }
        // Hiding the float closes the viewer, while lines already collected stay in the list.
        FloatManager.getInstance().hide();
    }

    private void showFloatView() {
        // Without a live Activity from BaseSdkInfo no float is shown, although logcat collection
        // already started keeps running.
        final Activity activity = BaseSdkInfo.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FloatManager.getInstance().init(activity);
        FloatManager.getInstance().add(new LogcatFloatView(activity));
        FloatManager.getInstance().setClick(new BaseFloatView.OnFloatClickListener() {
            @Override
            public void onClick(View view) {
                showLogDialog(activity);
            }
        });
        FloatManager.getInstance().show();
    }

    /**
     * 按配置的级别与关键字显示采集到的日志
     */
    private void showLogDialog(Activity activity) {
        int minLevel = LOG_LEVELS.indexOf(LogcatConfig.getLogcatLevel(activity));
        String text = LogcatConfig.getLogcatText(activity);
        List<LogcatInfo> logs;
        synchronized (mLogList) {
            // Copying under the lock lets the dialog text be built without holding up the reader
            // thread.
            logs = new ArrayList<>(mLogList);
        }
        // Device information heads the dialog text, before the log lines.
        StringBuilder builder = new StringBuilder(DeviceCollect.getDeviceInfo(activity));
        for (LogcatInfo info : logs) {
            if (LOG_LEVELS.indexOf(info.level) < minLevel) continue;
            // The text filter matches anywhere in the formatted line, time and tag included, and
            // an empty filter keeps every line.
            if (!TextUtils.isEmpty(text) && !info.toString().contains(text)) continue;
            builder.append(info).append("\n");
        }
        new AlertDialog.Builder(activity)
                .setTitle("Logcat")
                .setMessage(builder.toString())
                .setPositiveButton("关闭", null)
                .setNegativeButton("停止采集", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopRecodeLogcat();
                    }
                })
                .show();
    }
}
