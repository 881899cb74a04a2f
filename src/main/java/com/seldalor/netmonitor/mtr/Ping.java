/*
 * Runs a long ping to mHost, 60 probes one second apart, on a ThreadPool thread and hands the raw
 * output to the callback.
 */
package com.seldalor.netmonitor.mtr;

import com.seldalor.common_utils.HmLogUtils;

public class Ping extends BNetCollect {

    private static final int PING_C = 60;
    private static final float PING_I = 1.0f;

    public interface IPingCallback {
        void onFinish(String pingResult);
    }

    private IPingCallback pingCallback;

    public Ping(String mHost) {
        super(mHost);
    }


    /**
     * 开始Ping
     *
     * @param callback 回调
     */
    public void startPing(IPingCallback callback) {
        pingCallback = callback;
        start();
    }

    /**
     * Rejects an empty target, one starting with a dash, or one containing whitespace, so mHost
     * cannot become a ping option or extra exec arguments.
     */
    private static boolean isPingTarget(String target) {
        if (target == null || target.isEmpty() || target.startsWith("-")) {
            return false;
        }
        for (int i = 0; i < target.length(); i++) {
            if (Character.isWhitespace(target.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private void start() {
        if (!isPingTarget(mHost)) {
            if (pingCallback != null) {
                // A rejected host reports an empty result at once on the caller's thread, while a
                // run's output arrives later on the pool thread.
                pingCallback.onFinish("");
            }
            return;
        }
        final String pingCmd = "ping -c " + PING_C + " -i " + PING_I + " " + mHost;
        CmdUtil.exeCmdSubThread(pingCmd, new CmdUtil.ICmdCallback() {
            @Override
            public void onResult(String result) {
                HmLogUtils.d("ping result ->" + result);
                if (pingCallback != null) {
                    pingCallback.onFinish(result);
                }
            }
        });
    }


}
