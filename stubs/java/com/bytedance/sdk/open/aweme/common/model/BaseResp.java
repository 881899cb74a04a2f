// Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.aweme.common.model.BaseResp): not served here, called members only.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
