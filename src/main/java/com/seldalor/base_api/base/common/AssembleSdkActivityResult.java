/*
 * Bundles the three onActivityResult arguments into one mutable object; data is the Intent as
 * passed, which Android may deliver as null.
 */
package com.seldalor.base_api.base.common;

import android.content.Intent;

/**
 * onActivityResult 事件参数（base_event_on_activity_result）
 */
public class AssembleSdkActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public AssembleSdkActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
