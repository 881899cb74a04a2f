/*
 * Ad service registered as "ad_service". On application attach it loads the ad config; if an app
 * id and a position id are present, it picks an implementation by adType (1 gives CsjAd, 2 gives
 * GroMoreAd) and initializes it. showAd plays a rewarded video on the main activity with this
 * object as the listener, and the two result callbacks forward the outcome to the init service.
 * The config is cached in mAdParamInfo once it has loaded.
 */
package com.seldalor.module_ad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.launch.api.InitService;
import com.seldalor.module_ad.ad.BaseAd;
import com.seldalor.module_ad.ad.CsjAd;
import com.seldalor.module_ad.ad.GroMoreAd;
import com.seldalor.module_ad.api.AdService;
import com.seldalor.module_ad.info.AdParamInfo;
import com.seldalor.module_ad.interfaces.IAdInterface;
import com.seldalor.module_ad.interfaces.IAdPlayResult;
import com.seldalor.route.Api;
import com.seldalor.route.annotation.Service;
import com.seldalor.route.lifecycle.ServiceLifecycleWrapper;

@Service(name = "ad_service")
public class AdServiceImpl extends ServiceLifecycleWrapper implements AdService, IAdPlayResult {

    private IAdInterface adInterface;

    private AdParamInfo mAdParamInfo;

    private Context mContext;

    @Override
    public void onServiceApplicationAttach(Application application) {
        super.onServiceApplicationAttach(application);
        mContext = application.getApplicationContext();

        // Without a usable config, adInterface stays null and no ad SDK is initialized.
        if(!canAddAdConfig(application)){
            return;
        }

        HmLogUtils.d("adType=" + mAdParamInfo.adType);
        if(mAdParamInfo.adType == 1){
            adInterface = new CsjAd();
        }else if(mAdParamInfo.adType == 2){
            adInterface = new GroMoreAd();
        }else {
            // Any adType other than 1 or 2 fails hard during application attach.
            throw new RuntimeException("ad type error !!!");
        }
        adInterface.initAd(application.getApplicationContext());
    }

    /**
     * The config is fetched only while the cached value is null, so a failed load is retried on
     * the next call. It returns false when the config is missing or either id is empty.
     */
    private boolean canAddAdConfig(Context context){
        if(mAdParamInfo == null){
            mAdParamInfo = BaseAd.getAdConfig(context);
        }

        if(mAdParamInfo == null || TextUtils.isEmpty(mAdParamInfo.adAppId) || TextUtils.isEmpty(mAdParamInfo.positionId)){
            HmLogUtils.d("do not need ad");
            return false;
        }
        return true;
    }

    @Override
    public void showAd(String adId) {
        // A missing config makes showAd return silently, and no result is reported to the init
        // service.
        if(!canAddAdConfig(mContext)){
            return;
        }
        InitService initService = (InitService) Api.getSystemServiceName("init");
        adInterface.showRewardVideo(initService.getMainActivity(), adId, this);
    }

    @Override
    public void onAdSuccess() {
        InitService initService = (InitService) Api.getSystemServiceName("init");
        // Success always carries a fixed completion message, while failures pass the
        // implementation's message through.
        initService.onAdVideoResult(true, "播放完成");
    }

    @Override
    public void onAdFail(String msg) {
        InitService initService = (InitService) Api.getSystemServiceName("init");
        initService.onAdVideoResult(false, msg);
    }
}
