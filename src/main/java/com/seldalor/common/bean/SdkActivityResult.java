/*
 * Same three-field bundle as AssembleSdkActivityResult, used for a different event; its fields are
 * public and may be reassigned.
 */
package com.seldalor.common.bean;

import android.content.Intent;

/**
 * onActivityResult 事件参数（com.seldalor.onActivityResult）
 */
public class SdkActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public SdkActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
