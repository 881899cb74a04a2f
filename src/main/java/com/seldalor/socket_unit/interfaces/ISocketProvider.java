package com.seldalor.socket_unit.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * Contract for the socket unit: connect, register, upload role info, manage listeners, then
 * disconnect.
 */
public interface ISocketProvider {

    /**
     * 连接服务器
     */
    void connect();

    /**
     * 注册角色信息发射装置
     * @param context 上下文
     * @param operationType 操作类型
     */
    void registerAssemble(Context context, String operationType);

    /**
     * 上报角色信息
     * @param roleObject 角色信息
     */
    void uploadRoleInfo(JSONObject roleObject);

    /**
     * 添加消息监听
     * @param listener 监听者
     */
    void addListener(ISocketListener listener);
    
    /**
     * 清除消息监听
     * @param listener 监听者
     */
    void removeListener(ISocketListener listener);

    /**
     * 断开连接
     */
    void disConnect();
}
