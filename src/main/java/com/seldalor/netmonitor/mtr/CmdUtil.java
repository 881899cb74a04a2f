/*
 * Runs a command through Runtime.exec and gathers its standard output as text, either on the
 * calling thread or on a ThreadPool thread with the result passed to a callback.
 */
package com.seldalor.netmonitor.mtr;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CmdUtil {

    public interface ICmdCallback {
        void onResult(String result);
    }

    /**
     * Each stdout line is appended with a newline, so lines a and b give a, newline, b, newline.
     * stderr is not read, and an IOException returns whatever was gathered so far.
     */
    public static String exeCmd(String cmdStr) {
        HmLogUtils.d("exeCmd -> " + cmdStr);
        String execResult = "";
        try {
            Process process = Runtime.getRuntime().exec(cmdStr);

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;

            while ((line = reader.readLine()) != null) {
                execResult += line + "\n";
            }

            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return execResult;
    }

    /**
     * 子线程执行cmd命令，回调结果到cmdCallback
     *
     * @param cmdStr 命令字符串
     * @param cmdCallback 回调接口
     */
    static void exeCmdSubThread(final String cmdStr, final ICmdCallback cmdCallback) {
        HmLogUtils.d("exeCmdSubThread -> " + cmdStr);
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                String result = exeCmd(cmdStr);
                // The callback runs on the pool thread, not the caller's.
                if (cmdCallback != null) {
                    cmdCallback.onResult(result);
                }
            }
        });
    }
}
