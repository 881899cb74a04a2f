/*
 * Runs the VIP module as a lifecycle listener and VIP provider and hands the work to VipHttpHelper
 * and the VipSocketManager singleton. The application context saved in onApplicationCreate is
 * later used to request domain URLs and register the socket, so onApplicationCreate must run
 * before registerAssemble. Activity creation loads the platform id, login binds the user and
 * connects the socket, logout disconnects it, and role data is passed on for upload.
 */
package com.seldalor.vip_unit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.vip_api.IVipProvider;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.vip_unit.dialog.VipDialog;
import com.seldalor.vip_unit.http.VipHttpHelper;
import com.seldalor.vip_unit.socket.VipSocketManager;

import org.json.JSONObject;

public class VipManager extends AbsBaseLifeCycle implements IVipProvider {
    private static final String DL_PLAT_ID = "DL_PLAT_ID";

    private static VipManager mInstance = new VipManager();

    private String mDlPlatId;

    public interface OnVipCallBack {
        void onCallbackEvent(int event);
    }

    private OnVipCallBack mOnVipCallBack;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        mDlPlatId = (XmlUtil.getStringValue(activity, DL_PLAT_ID));
        if (TextUtils.isEmpty(mDlPlatId)) {
            // An empty or missing stored id falls back to "1" before it is given to the socket
            // manager.
            mDlPlatId = "1";
        }
        VipSocketManager.getInstance().setPlatId(mDlPlatId);

        HmLogUtils.e("VipManager onCreate:" + mDlPlatId);
    }

    public static VipManager getInstance() {
        return mInstance;
    }

    private Context mContext;

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        mContext = application.getApplicationContext();
    }

    @Override
    public void registerAssemble(String vipSocketAddress) {
        // mContext comes only from onApplicationCreate, so it is null if that has not run yet.
        VipHttpHelper.requestDomainUrl(mContext);
        VipSocketManager.getInstance().registerAssemble(mContext, VipHttpHelper.Url.VIP_WEB_SOCKET_ADDR);
    }

    public void registerAssemble(boolean dev,
                                 OnVipCallBack onVipCallBack) {
        // In dev mode both static URL fields are overwritten before registration, so the dev
        // endpoints stay in effect for every later read of those fields.
        if (dev) {
            VipHttpHelper.Url.REQUEST_DOMAIN_URL = "http://192.168.20.225:9501/androidRequestDomain";
            VipHttpHelper.Url.VIP_WEB_SOCKET_ADDR = "ws://192.168.20.225:9501/ws";
        }

        registerAssemble(VipHttpHelper.Url.VIP_WEB_SOCKET_ADDR);
        // The callback is stored only by this overload, after registration, so getVipCallback
        // returns null until then.
        this.mOnVipCallBack = onVipCallBack;
    }

    @Override
    public void openVip(boolean show) {
        // The dialog is opened with the base SDK context, not mContext, and with the URL the
        // socket manager holds at this moment.
        VipDialog.actionStart(BaseSdkInfo.getInstance().getContext(), show, VipSocketManager.getInstance().getVipUrl());
    }

    @Override
    public void uploadUserData(JSONObject obj) {
        super.uploadUserData(obj);
        VipSocketManager.getInstance().uploadRoleInfo(obj);
    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        super.onLoginRep(sdkUserInfo);
        VipSocketManager.getInstance().bindUserInfo(sdkUserInfo); // 得到userInfo之後，再連接socket
        VipSocketManager.getInstance().connect();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        VipSocketManager.getInstance().disConnect();
    }

    public OnVipCallBack getVipCallback() {
        return mOnVipCallBack;
    }
}
