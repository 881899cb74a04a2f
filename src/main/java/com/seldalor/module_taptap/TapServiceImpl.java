/*
 * Registers the TapTap service under the name tap_service and forwards login and forced-update
 * calls to a TapManager made when the service is created.
 */
package com.seldalor.module_taptap;

import android.app.Activity;
import android.text.TextUtils;

import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.module_taptap.api.TapTapService;
import com.seldalor.module_taptap.constants.TapConstants;
import com.seldalor.route.annotation.Service;
import com.seldalor.route.lifecycle.ServiceLifecycleWrapper;

@Service(name = "tap_service")
public class TapServiceImpl extends ServiceLifecycleWrapper implements TapTapService {
    private TapManager mTapManager;

    @Override
    public void onServiceCreate(Activity activity) {
        super.onServiceCreate(activity);
        // Created before the check so the field is set on both paths; on the early return init is
        // skipped and the manager keeps no activity.
        mTapManager = new TapManager();
        String clientId = XmlUtil.getStringValue(activity, TapConstants.TAP_CLIENT_ID);
        // A missing id and the value "0" both count as not configured.
        if (TextUtils.isEmpty(clientId) || TextUtils.equals(clientId, "0")) {
            HmLogUtils.d("not config tap clientId");
            return;
        }
        mTapManager.init(activity);
    }

    @Override
    public void login(CommonCallback thirdCallback) {
        mTapManager.login(thirdCallback);
    }

    @Override
    public void showForceUpdate() {
        mTapManager.updateTapTap();
    }
}
