/*
 * Bundles the permission-result arguments. The arrays are kept by reference, and grantResults[i]
 * belongs to permissions[i], as in Android's callback.
 */
package com.seldalor.base_api.base.common;

/**
 * onRequestPermissionsResult 事件参数（base_event_on_permissions_result）
 */
public class AssembleSdkPermissionResult {
    public int requestCode;
    public String[] permissions;
    public int[] grantResults;

    public AssembleSdkPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
