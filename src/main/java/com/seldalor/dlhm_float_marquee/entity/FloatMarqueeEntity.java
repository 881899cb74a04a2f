/*
 * Holds one marquee message: its id, its display text, an optional link and a timestamp.
 */
package com.seldalor.dlhm_float_marquee.entity;

import android.text.TextUtils;

/**
 * 滚动消息实体类
 */
public class FloatMarqueeEntity {

    private String mContent;
    private int mId;

    private long mTimestamp;
    private String mUrl;

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public int getId() {
        return mId;
    }

    public void setId(int Id) {
        this.mId = Id;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getContent() {
        return this.mContent;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Clicking is allowed only when the link is neither null nor empty, because TextUtils.isEmpty
     * returns true for both.
     */
    public boolean isAllowClick() {
        return !TextUtils.isEmpty(mUrl);
    }

    @Override
    public String toString() {
        // The queue logs this text when it rejects a duplicate.
        return "FloatMarqueeEntity{" +
                "mId='" + mId + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mTimestamp='" + mTimestamp + '\'' +
                '}';
    }
}
