// Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.aweme.common.model.BaseReq): not served here, called members only.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public abstract int getType();
}
