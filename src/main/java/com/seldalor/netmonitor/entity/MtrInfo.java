/*
 * Holds one MTR result record as string fields, a success flag and a float mtrMs, set through the
 * full constructor or the setters. NetMonitor.reportMtrInfos calls toString to turn each record
 * into one line of a statistic event.
 */
package com.seldalor.netmonitor.entity;

public class MtrInfo {
    private String hostName;
    private String ip;
    private String ms;
    private String lossRate;
    private boolean isSuccessFul;
    private String rtt;
    private String totalMs;
    private float mtrMs;

    public MtrInfo() {
    }

    public MtrInfo(String hostName, String ip, String ms, String lossRate, boolean isSuccessFul, String rtt, String totalMs, float mtrMs) {
        this.hostName = hostName;
        this.ip = ip;
        this.ms = ms;
        this.lossRate = lossRate;
        this.isSuccessFul = isSuccessFul;
        this.rtt = rtt;
        this.totalMs = totalMs;
        this.mtrMs = mtrMs;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getLossRate() {
        return lossRate;
    }

    public void setLossRate(String lossRate) {
        this.lossRate = lossRate;
    }

    /**
     * getIsSuccessFul/setIsSuccessFul and isSuccessFul/setSuccessFul are two accessor pairs over
     * the same field, so each pair sees the other's writes.
     */
    public boolean getIsSuccessFul() {
        return isSuccessFul;
    }

    public void setIsSuccessFul(boolean isSuccessFul) {
        this.isSuccessFul = isSuccessFul;
    }

    public boolean isSuccessFul() {
        return isSuccessFul;
    }

    public void setSuccessFul(boolean successFul) {
        isSuccessFul = successFul;
    }

    public String getRtt() {
        return rtt;
    }

    public void setRtt(String rtt) {
        this.rtt = rtt;
    }

    public String getTotalMs() {
        return totalMs;
    }

    public void setTotalMs(String totalMs) {
        this.totalMs = totalMs;
    }

    public float getMtrMs() {
        return mtrMs;
    }

    public void setMtrMs(float mtrMs) {
        this.mtrMs = mtrMs;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside quotes, and mtrMs is quoted even though it is
        // a float, e.g. mtrMs='12.5'.
        return "MtrInfo{" +
                "hostName='" + hostName + '\'' +
                ", ip='" + ip + '\'' +
                ", ms='" + ms + '\'' +
                ", lossRate='" + lossRate + '\'' +
                ", isSuccessFul=" + isSuccessFul +
                ", rtt='" + rtt + '\'' +
                ", totalMs='" + totalMs + '\'' +
                ", mtrMs='" + mtrMs + '\'' +
                '}';
    }
}
