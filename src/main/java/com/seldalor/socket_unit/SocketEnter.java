/*
 * Fulfils ISocketProvider and the base lifecycle hooks by passing each call to the SocketManager
 * singleton. The connection follows the session and app visibility: a login response, or a return
 * to the foreground while logged in, connects, while logout or going to the background
 * disconnects. The foreground flag is set on the manager before it connects or disconnects. User
 * data and role info go through the same upload call.
 */
package com.seldalor.socket_unit;

import android.content.Context;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.socket_unit.interfaces.ISocketListener;
import com.seldalor.socket_unit.interfaces.ISocketProvider;

import org.json.JSONObject;

public class SocketEnter extends AbsBaseLifeCycle implements ISocketProvider{

    @Override
    public void registerAssemble(Context context, String url) {
        SocketManager.getInstance().registerAssemble(context, url);
    }

    @Override
    public void connect() {
        SocketManager.getInstance().connect();
    }

    @Override
    public void disConnect() {
        SocketManager.getInstance().disConnect();
    }

    @Override
    public void addListener(ISocketListener iSocketListener) {
        SocketManager.getInstance().addListener(iSocketListener);

    }


    @Override
    public void removeListener(ISocketListener iSocketListener) {
        SocketManager.getInstance().removeListener(iSocketListener);

    }

    @Override
    public void uploadRoleInfo(JSONObject jsonObject) {
        SocketManager.getInstance().uploadRoleInfo(jsonObject);

    }

    @Override
    public void onLogout() {
        SocketManager.getInstance().disConnect();
    }

    @Override
    public void uploadUserData(JSONObject jsonObject) {
        // Calls the same uploadRoleInfo as the role-info path, so user data is sent the same way.
        SocketManager.getInstance().uploadRoleInfo(jsonObject);
    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        // Any login response connects, whatever user info it carries.
        SocketManager.getInstance().connect();
    }

    //应用生命周期监听

    @Override
    public void onAppForeground() {
        SocketManager.getInstance().setForegound(true);
        //已登录时返回前台重新连接Socket
        if(BaseSdkInfo.getInstance().isLogin()){
            // The login check stops a resume from connecting before a user has signed in.
            SocketManager.getInstance().connect();
        }
    }

    @Override
    public void onAppBackground() {
        SocketManager.getInstance().setForegound(false);
        SocketManager.getInstance().disConnect();

    }
}
