/*
 * Contract for an SDK front end that collects role and user info, reports login state and
 * registers a global action; the setters return the interface for chaining.
 */
package com.seldalor.dlhm_base.interfaces;

import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;

public interface ISdkInterface {
    ISdkInterface appendRoleInfo(SdkRoleInfo info);

    ISdkInterface appendUserInfo(SdkUserInfo info);

    boolean isLogin();

    ISdkInterface registerAssemble(ISdkGlobalAction action);
}
