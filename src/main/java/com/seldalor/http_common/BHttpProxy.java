/*
 * Acts as the HTTP layer for the SDK's lifecycle. onApplicationCreate saves the application
 * context and initializes DomainInfo with it. registerAssemble and getDebugInfo read that saved
 * context, so they depend on that call having run first. The provider methods turn device data,
 * debug data and public request parameters into JSON with Gson. The static getters fetch the ad
 * id, SDK type and extra parameters from the "base_assemble" provider.
 */
package com.seldalor.http_common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.base.IBaseProvider;
import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.http.IHttpProvider;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.http_common.bean.DomainInfo;
import com.seldalor.http_common.utils.ParamsUtils;
import com.seldalor.okhttp3.Interceptor;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提供HTTP能力的中间层
 */
public class BHttpProxy extends AbsBaseLifeCycle implements IHttpProvider {
    /**
     * Null until onApplicationCreate runs.
     */
    public static Context sGlobalContext;
    /**
     * Cache for getAdId. An empty value means the ad id has not been fetched.
     */
    private static String sAdId = "";

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        sGlobalContext = application;
        DomainInfo.getInstance().init(sGlobalContext);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    /**
     * 注册接口域名
     *
     * @param assembleDomain 该组件所需要的域名，如登录组件需要的域名
     * @param keyDomain      已注册上去的域名
     */
    public static void registerAssemble(JSONObject assembleDomain, JSONObject keyDomain) {
        // Merges this component's domains with those already registered, using the saved
        // application context.
        DomainInfo.getInstance().setDomainJson(sGlobalContext, assembleDomain, keyDomain);
    }

    /**
     * 系统公参
     *
     * @param interceptor 系统公参
     */
    public static void initHttpUtil(Interceptor interceptor) {
        BHttpUtil.initHttpUtil(interceptor);
    }

    @Override
    public String getDeviceInfo() {
        return GsonCreator.create().toJson(DeviceInfo.getInstance().getCommonDeviceData());
    }

    @Override
    public String getDebugInfo() {
        return GsonCreator.create().toJson(ParamsUtils.getDebugInfo(sGlobalContext));
    }

    @Override
    public String getPublicInfo() {
        // Builds the common parameters starting from a null map, with both flags true, and
        // serializes the result.
        Map params = BHttpUtil.appendParams(null, true, true);
        return GsonCreator.create().toJson(params);
    }

    public static String getAdId() {
        // Returns the cached value if there is one. If the provider returns an empty ad id, the
        // lookup runs again on the next call.
        if (!TextUtils.isEmpty(sAdId)) {
            return sAdId;
        }
        IBaseProvider baseProvider = (IBaseProvider) AssembleEnter.share().getSystemServiceName("base_assemble");
        sAdId = baseProvider.getGlobalAction().getAdId();
        return sAdId;
    }

    public static String getSdkType() {
        // Not cached: each call queries the provider again, as getExtra does.
        IBaseProvider baseProvider = (IBaseProvider) AssembleEnter.share().getSystemServiceName("base_assemble");
        return baseProvider.getGlobalAction().getSdkType();
    }

    public static String getExtra() {
        IBaseProvider baseProvider = (IBaseProvider) AssembleEnter.share().getSystemServiceName("base_assemble");
        return baseProvider.getGlobalAction().getParamExtra();
    }
}
