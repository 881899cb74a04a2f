/*
 * Traces the route to mHost hop by hop. For TTL 1, 2, 3 and so on it runs a TTL-limited ping,
 * reads which address answered, pings that address directly and appends an MtrInfo. All hops run
 * in sequence on one ThreadPool thread through the chain start, disposeOfResult, pingWithIp,
 * curJumpMtrFinish and nextMtrJump. When the answering address equals the target's address, the
 * list is posted to the callback on the UI thread.
 */
package com.seldalor.netmonitor.mtr;

import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.common_utils.thread.ThreadPool;
import com.seldalor.netmonitor.entity.MtrInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Mtr extends BNetCollect {

    private static final int PING_C = 5;
    private static final float PING_I = 0.2f;
    private String mCurMtrPrint;
    private int mJumpN;
    /**
     * Collected hops; startMtr resets the TTL counter but not this list.
     */
    private List<MtrInfo> mMtrInfos = new ArrayList<>();

    private ICollectCallback collectCallback;

    private static final String TAG = Mtr.class.getName();

    public interface ICollectCallback {
        void onFinish(List<MtrInfo> mtrInfos);
    }

    public Mtr(String mHost) {
        super(mHost);
    }

    public void startMtr(ICollectCallback callback) {
        mJumpN = 1; // from the first jump
        collectCallback = callback;
        startMtrSubThread();
    }



    private void startMtrSubThread() {
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                start(mJumpN);
            }
        });
    }

    private void start(int ttl) {
        long startNS = System.nanoTime();
        // Going through the decimal string turns 0.2f into exactly 0.2 as a double. With Locale.US
        // the first hop's command reads ping -c 5 -i 0.200000 -t 1 followed by the host.
        double interval = new BigDecimal(String.valueOf(PING_I)).doubleValue();

        if (!isPingTarget(mHost)) {
            mCurMtrPrint = "";
            disposeOfResult(mCurMtrPrint);
            return;
        }
        String ping = String.format(Locale.US, "ping -c %d -i %f -t %d", PING_C, interval, ttl) + " " + mHost;
        mCurMtrPrint = CmdUtil.exeCmd(ping);
        disposeOfResult(mCurMtrPrint);
    }

    /**
     * Refuses a target that is empty, starts with a dash or holds whitespace, since it would be
     * read as a ping option or split into extra exec arguments.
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

    private void disposeOfResult(String result) {
        HmLogUtils.d("pingWithMTR->" + result);

        if (TextUtils.isEmpty(result)) {
            HmLogUtils.e(TAG + " mtr result is null");
            if (collectCallback != null) {
                // This empty-output path calls back with null on the worker thread, unlike
                // mtrComplete, which posts the list on the UI thread.
                collectCallback.onFinish(null);//结束
            }
            return;
        }

        try {
            mRootIp = readIpByPingResult(result);//服务器根ip,从ping结果中获取
            String curIp = readIpByFromResult(result);//从执行结果中获取当前 host or ip
            pingWithIp(curIp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ping
     *
     * @param ip 当前使用的ip
     */
    private void pingWithIp(String ip) {
        String cmdPingIp = "ping -c 5 -i 0.2 " + ip;

        String result = isPingTarget(ip) ? CmdUtil.exeCmd(cmdPingIp) : "";
        HmLogUtils.d("pingWithIp->" + result);

        try {

            MtrInfo mtrInfo = new MtrInfo();
            String curJumpTotalResult = readTotalMsByResult(mCurMtrPrint);// 本次跳结果
            // Per-probe latency of the TTL run: five probes 0.2 s apart include four 200 ms gaps,
            // so a total of 1010 ms gives (1010 - 800) / 5 = 42. If the run printed no total time,
            // parseFloat throws, and the catch below ends the chain without a callback.
            mtrInfo.setMtrMs((Float.parseFloat(curJumpTotalResult) - 200f * 4f) / PING_C);

            // A hop that cannot be pinged is kept as unsuccessful, with only mtrMs set.
            if (TextUtils.isEmpty(result)) {
                mtrInfo.setIsSuccessFul(false);
                mMtrInfos.add(mtrInfo);
                curJumpMtrFinish(ip);
                return;
            }

            mtrInfo.setHostName(mHost);
            mtrInfo.setIp(ip);
            mtrInfo.setMs(pingTimeDetailed(result));
            mtrInfo.setRtt(pingRtt(result));
            mtrInfo.setLossRate(readPacketLoss(result));
            mtrInfo.setTotalMs(readTotalMsByResult(result));
            mtrInfo.setIsSuccessFul(true);

            HmLogUtils.e("mtrInfo->" + mtrInfo.toString());

            mMtrInfos.add(mtrInfo);

            curJumpMtrFinish(ip);//跳结束

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mtrComplete() {
        HmLogUtils.e(TAG + " -> 完成mtr, 上报服务端");//结束
        for (MtrInfo msg : mMtrInfos) {
            HmLogUtils.d(msg.toString());
        }

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (collectCallback != null) {
                    collectCallback.onFinish(mMtrInfos);
                }
            }
        });

    }

    /**
     * 当前跳结束：已到达根ip则完成，否则开始下一跳
     */
    private void curJumpMtrFinish(String curIP) {
        if (TextUtils.equals(mRootIp, curIP)) {
            mtrComplete();
        } else {
            nextMtrJump();
        }
    }

    /**
     * 开始下一跳
     */
    private void nextMtrJump() {
        mJumpN++;
        start(mJumpN);

    }
}
