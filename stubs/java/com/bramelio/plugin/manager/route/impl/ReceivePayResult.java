// Stand-in for the bramelio payment plug-in's result callback interface, not served by Maven Central.
package com.bramelio.plugin.manager.route.impl;

import com.bramelio.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onBramelioTransResult(ResponseParams responseParams);
}
