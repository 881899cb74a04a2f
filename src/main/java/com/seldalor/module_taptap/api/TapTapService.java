/*
 * Contract for starting a TapTap login and showing its forced-update check.
 */
package com.seldalor.module_taptap.api;

import com.seldalor.common.callback.CommonCallback;

public interface TapTapService {
    void login(final CommonCallback thirdCallback);
    void showForceUpdate();
}
