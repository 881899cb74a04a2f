/*
 * Shared base for reward-video ad providers. initAd reads the asset file sdk_ad_config.txt as JSON
 * into an AdParamInfo and copies its app id and position id into fields that subclasses use to set
 * up their SDK. Subclasses store the caller's IAdPlayResult in mAdPlayResult before loading an ad,
 * then report outcomes through onAdGetRewordSuccess and onAdGetRewordFail. Those two methods call
 * mAdPlayResult without a null check, so a show must set the callback before either runs.
 */
package com.seldalor.module_ad.ad;

import android.content.Context;

import com.seldalor.common_utils.AssetsUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.module_ad.info.AdParamInfo;
import com.seldalor.module_ad.interfaces.IAdInterface;
import com.seldalor.module_ad.interfaces.IAdPlayResult;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public abstract class BaseAd implements IAdInterface {

    private static final String AD_CONFIG_FILE_NAME = "sdk_ad_config.txt";
    protected Context mContext;
    protected AdParamInfo adParamInfo;
    protected String mAdAppId;
    protected String mPositionId;
    protected IAdPlayResult mAdPlayResult;
    protected boolean mAdReworded;
    protected String mAdFailMessage;

    @Override
    public void initAd(Context context) {
        mContext = context;
        // May be null when the asset is missing or its JSON fails to parse; mAdAppId and
        // mPositionId then keep their previous values, which are null on the first call.
        adParamInfo = getAdConfig(context);
        if (null != adParamInfo) {
            this.mAdAppId = adParamInfo.adAppId;
            this.mPositionId = adParamInfo.positionId;
        }
    }

    protected void onAdGetRewordSuccess() {
        mAdPlayResult.onAdSuccess();
    }

    protected void onAdGetRewordFail(String msg) {
        mAdPlayResult.onAdFail(msg);
    }


    /**
     * Returns null if the asset cannot be opened or its content is not valid JSON. Missing keys do
     * not fail: optString gives empty text and optInt gives 0.
     */
    public static AdParamInfo getAdConfig(Context context) {
        if (!checkAdFileExist(context, AD_CONFIG_FILE_NAME)) {
            HmLogUtils.w("do not add ad and getAdConfig fail");
            return null;
        }
        String jsonContent = AssetsUtil.readAssetsFile(context, AD_CONFIG_FILE_NAME);
        AdParamInfo adParamInfo = new AdParamInfo();
        try {
            JSONObject mJsonConfig = new JSONObject(jsonContent);
            adParamInfo.adAppId = mJsonConfig.optString("ad_app_id");
            adParamInfo.positionId = mJsonConfig.optString("ad_pos_id");
            adParamInfo.adType = mJsonConfig.optInt("ad_type");
            return adParamInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Probes for the asset by opening it and closing it at once; any IOException, including a
     * missing file, counts as absent.
     */
    private static boolean checkAdFileExist(Context context, String checkFileName) {
        try {
            InputStream inputStream = context.getAssets().open(checkFileName);
            inputStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
