/*
 * Carries the three arguments of a permission-result callback as one event payload; permissions[i]
 * pairs with grantResults[i], and both arrays are kept as the references passed in.
 */
package com.seldalor.common.bean;

/**
 * onRequestPermissionsResult 事件参数（com.seldalor.onPermissionResult）
 */
public class SdkPermissionsResult {
    public int requestCode;
    public String[] permissions;
    public int[] grantResults;

    public SdkPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
