/*
 * Singleton that gathers hardware identifiers into HardwareWrapper when onCreate runs, and builds
 * a flat map of device attributes on request. init uses the JSON cache from DeviceCache when one
 * exists and fills any gaps field by field; with no cache it reads every identifier through
 * DeviceUtil and saves the whole map as the cache. The OAID arrives asynchronously through
 * OaidManage, so it stays "" until the callback fires. The SDK version and virtual code come from
 * append calls, or lazily from the registered IDeviceNeed. getCommonDeviceData dereferences
 * mContext, so onCreate must have run first.
 */
package com.seldalor.common_device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.device.IDeviceNeed;
import com.seldalor.base_api.device.IDeviceProvider;
import com.seldalor.common_device.common.DeviceConstant;
import com.seldalor.common_device.common.OaidManage;
import com.seldalor.common_device.interfaces.IOaidCallback;
import com.seldalor.common_device.logic.DeviceCache;
import com.seldalor.common_device.logic.HardwareWrapper;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_device.utils.DeviceUtil;
import com.seldalor.common_device.utils.PermissionSwitchUtil;
import com.seldalor.common_utils.HmLogUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo extends AbsBaseLifeCycle implements IDeviceProvider {

    /**
     * Created lazily by getInstance; init does nothing unless this is already set.
     */
    private static DeviceInfo sInstance;

    private Context mContext;
    private IDeviceNeed mDeviceProvider;

    private String mWebUserAgent = "";

    private int mIsRoot = 0;

    private String mOaid = "";

    private String mVirtualCode = "";

    public String mSdkVersion = "";

    /**
     * Read from PermissionSwitchUtil on each init.
     */
    private boolean mMac = true;

    private DeviceInfo init(Context context) {
        // If onCreate is called on an instance made without getInstance having run, sInstance is
        // null: nothing is loaded and null is returned.
        if (sInstance != null) {
            this.mContext = context.getApplicationContext();
            mMac = PermissionSwitchUtil.macSwitch(context);
            JSONObject jsonObject = DeviceCache.getCacheDeviceInfo(context);
            if (jsonObject != null) {
                buildFromCache(context, jsonObject);
            } else {
                // The numeric keys pair with their sources: 1 android id, 4 imei, 5 imei2, 3 imsi,
                // 7 sim serial, 8 user agent. buildFromCache reads the cache with these same keys.
                HardwareWrapper.getInstance().put(1, DeviceUtil.getAndroidId(context));
                HardwareWrapper.getInstance().put(4, DeviceUtil.getImei(context));
                HardwareWrapper.getInstance().put(5, DeviceUtil.getImei2(context));
                HardwareWrapper.getInstance().put(3, DeviceUtil.getImsi(context));
                HardwareWrapper.getInstance().put(7, DeviceUtil.getSimSerialNumber(context));
                HardwareWrapper.getInstance().put(8, DeviceUtil.getUserAgent(context));
                // The full map is saved as JSON, empty values included, so the next start takes
                // the cache branch.
                DeviceCache.cacheDeviceInfo(context, HardwareWrapper.getInstance().getMap());
            }
            // Root status is recomputed on every init and is never cached.
            mIsRoot = StaticInfo.isRoot();
            // The OAID lookup is asynchronous; until the callback arrives, mOaid keeps its
            // previous value, "" at first.
            OaidManage.initOaid(this.mContext, new IOaidCallback() {
                @Override
                public void onOaidCallback(String oaid) {
                    mOaid = oaid;
                }
            });
            return sInstance;
        }
        return null;
    }

    //缓存中没有时获取数据
    private interface Block {
        /**
         * Supplies a fresh value for a key that is missing or empty in the cache.
         */
        String onAction();
    }

    /**
     * 处理单个缓存
     */
    private void buildSingleFromCache(Context context, JSONObject jsonObject, int cid, Block block) {
        // optString returns "" for a missing key. So a cache of {"4":""} and a cache with no "4"
        // both call the block.
        String data = jsonObject.optString(String.valueOf(cid));
        if (!TextUtils.isEmpty(data)) {
            HardwareWrapper.getInstance().put(cid, data);
        } else {
            data = block.onAction();
            // The wrapper gets the fresh value even when it is empty.
            HardwareWrapper.getInstance().put(cid, data);
            //缓存起来
            if (!TextUtils.isEmpty(data)) {
                // Only non-empty values are written back, so a blank read is retried on the next
                // start.
                DeviceCache.putDeviceDict(context, String.valueOf(cid), data);
            }
        }
    }

    private void buildFromCache(Context context, JSONObject jsonObject) {
        //android id
        HmLogUtils.d("buildFromCache=" + jsonObject.toString());
        // Android id and user agent fall back to a fresh read like the fields below, but that
        // fresh value is never written back to the cache.
        String androidId = jsonObject.optString(String.valueOf(1));
        if (!TextUtils.isEmpty(androidId)) {
            HardwareWrapper.getInstance().put(1, androidId);
        } else {
            HardwareWrapper.getInstance().put(1, DeviceUtil.getAndroidId(context));
        }
        //获取imei
        buildSingleFromCache(context, jsonObject, 4, new Block() {
            @Override
            public String onAction() {
                return DeviceUtil.getImei(context);
            }
        });
        //imei2
        buildSingleFromCache(context, jsonObject, 5, new Block() {
            @Override
            public String onAction() {
                return DeviceUtil.getImei2(context);
            }
        });
        //imsi
        buildSingleFromCache(context, jsonObject, 3, new Block() {
            @Override
            public String onAction() {
                return DeviceUtil.getImsi(context);
            }
        });
        //sim卡串号
        buildSingleFromCache(context, jsonObject, 7, new Block() {
            @Override
            public String onAction() {
                return DeviceUtil.getSimSerialNumber(context);
            }
        });
        String userAgent = jsonObject.optString(String.valueOf(8));
        if (!TextUtils.isEmpty(userAgent)) {
            HardwareWrapper.getInstance().put(8, userAgent);
        } else {
            HardwareWrapper.getInstance().put(8, DeviceUtil.getUserAgent(context));
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // The activity is passed as the context; init keeps its application context in mContext.
        init(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Lazy creation on the first call; init depends on this having run.
     */
    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    /**
     * Queries StaticInfo again on every call, apart from root status and OAID, which come from
     * fields set during init. IS_ROOT goes in as an Integer, while the other values are strings.
     * The trailing "more parameters" entries are fixed values of "" or "0".
     */
    public HashMap<String, Object> getCommonDeviceData() {
        HashMap<String, Object> deviceMap = new HashMap<>();
        // Height is the y and width the x of the point returned by StaticInfo.getDisplay.
        deviceMap.put(DeviceConstant.SCREEN_HEIGHT, "" + StaticInfo.getDisplay(mContext).y);
        deviceMap.put(DeviceConstant.SCREEN_WIDTH, "" + StaticInfo.getDisplay(mContext).x);

        deviceMap.put(DeviceConstant.DEVICE_ID, StaticInfo.getDeviceUUID(mContext));
        deviceMap.put(DeviceConstant.ANDROID_IMEI, StaticInfo.getIMEI(mContext));
        deviceMap.put(DeviceConstant.ANDROID_IMEI2, StaticInfo.getImei2(mContext));

        deviceMap.put(DeviceConstant.ANDROID_ADV_ID, "");
        deviceMap.put(DeviceConstant.ANDROID_ID, StaticInfo.getAndroidId(mContext));
        deviceMap.put(DeviceConstant.DEVICE_NAME, StaticInfo.getDeviceName());
        deviceMap.put(DeviceConstant.OS_VER, "" + Build.VERSION.SDK_INT);
        deviceMap.put(DeviceConstant.SDK_VER, getSdkVersion());
        deviceMap.put(DeviceConstant.PACKAGE_NAME, mContext.getPackageName());
        deviceMap.put(DeviceConstant.OS_TYPE, "android");

        deviceMap.put(DeviceConstant.USER_AGETN, "" + mWebUserAgent);
        deviceMap.put(DeviceConstant.IMSI, StaticInfo.getIMSI(mContext));
        deviceMap.put(DeviceConstant.MODEL, "" + StaticInfo.getDeviceModel());
        deviceMap.put(DeviceConstant.BRAND, "" + StaticInfo.getDiviceBrand());
        deviceMap.put(DeviceConstant.CPU_TYPE, StaticInfo.getCpuType());

        deviceMap.put(DeviceConstant.VIRTUAL_CODE, getVirtualCode());
        deviceMap.put(DeviceConstant.OAID, getOaid(mContext));

        deviceMap.put(DeviceConstant.LANGUAGE, Locale.getDefault().getLanguage());
        deviceMap.put(DeviceConstant.IS_ROOT, mIsRoot);
        // 更多参数
        deviceMap.put(DeviceConstant.NET_TYPE, "");
        deviceMap.put(DeviceConstant.WIFI_NAME, "");
        deviceMap.put(DeviceConstant.BLUETOOTH, "");
        deviceMap.put(DeviceConstant.MAC, "");
        deviceMap.put(DeviceConstant.BATTERY_LEVEL, "0");
        deviceMap.put(DeviceConstant.SCREEN_BRIGHTNESS, "");
        deviceMap.put(DeviceConstant.CHARGE, "0");
        deviceMap.put(DeviceConstant.USB, "");
        deviceMap.put(DeviceConstant.BASEBAND, "");
        deviceMap.put(DeviceConstant.GRAVITY_SENSOR, "");
        deviceMap.put(DeviceConstant.IOS_IDFA, "");
        deviceMap.put(DeviceConstant.INNER_IP, "");
        deviceMap.put(DeviceConstant.ORIENTATION_SENSOR, "");
        deviceMap.put(DeviceConstant.IS_LIGHT_SENSOR, "0");
        return deviceMap;
    }

    /**
     * Returns this so it can be chained with appendVirtualCode. A non-empty value takes precedence
     * over the provider.
     */
    public DeviceInfo appendSdkVersion(String version) {
        mSdkVersion = version;
        return this;
    }

    public DeviceInfo appendVirtualCode(String code) {
        mVirtualCode = code;
        return this;
    }

    /**
     * A non-empty value is returned as is. Otherwise the provider's answer is stored and returned;
     * if that answer is empty too, the provider is asked again on the next call.
     */
    public String getVirtualCode() {
        if (!TextUtils.isEmpty(mVirtualCode))
            return mVirtualCode;
        if (mDeviceProvider != null)
            mVirtualCode = mDeviceProvider.getVirtualCode();
        return mVirtualCode;
    }

    /**
     * Same lookup order as getVirtualCode: the appended value first, then the provider.
     */
    public String getSdkVersion() {
        if (!TextUtils.isEmpty(mSdkVersion))
            return mSdkVersion;
        if (mDeviceProvider != null)
            mSdkVersion = mDeviceProvider.getSdkVersion();
        return mSdkVersion;
    }

    /**
     * The context is ignored; returns the latest value from the OAID callback or setOaid.
     */
    public String getOaid(Context context) {
        return mOaid;
    }

    public void setOaid(String oaid) {
        mOaid = oaid;
    }

    @Override
    public void registerDeviceProvider(IDeviceNeed deviceNeed) {
        mDeviceProvider = deviceNeed;
    }
}
