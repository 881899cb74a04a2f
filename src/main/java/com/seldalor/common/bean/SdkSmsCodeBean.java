/*
 * A plain mutable record of one SMS code send: the phone number, when it was sent, the countdown
 * length in seconds and whether the number is registered. It has no logic and is read and written
 * only through its getters and setters.
 */
package com.seldalor.common.bean;

/**
 * 短信验证码发送记录（本地倒计时）
 */
public class SdkSmsCodeBean {
    private String phone;
    /*发送时间*/
    private long timestamp;
    /*倒计时秒数*/
    private int countDown;
    /*手机号是否已注册*/
    private boolean registed;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public boolean isRegisted() {
        return registed;
    }

    public void setRegisted(boolean registed) {
        this.registed = registed;
    }
}
