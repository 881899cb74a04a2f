/*
 * Keeps one process-wide socket connection. registerAssemble sets it up, and connect opens it only
 * while the app is in the foreground and a user is logged in. Role events from uploadRoleInfo are
 * first stored in RoleEventDao, then sent as role_event commands while connected. onConnected
 * sends a bind command with the user's credentials, then flushes the stored events. onSendData
 * passes each send result back to the DAO by uuid, and onMessage parses incoming text as JSON and
 * hands it to each ISocketListener through ThreadUtil.runOnUiThread.
 */
package com.seldalor.socket_unit;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.socket.WebSocketWrapper;
import com.seldalor.socket_unit.interfaces.ISocketListener;
import com.seldalor.socket_unit.internal.ExtendRoleInfo;
import com.seldalor.socket_unit.internal.RoleEventDao;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接管理：登录后连接，连上后发送 bind 绑定用户并补传角色事件；服务器推送 {cmd, event_data} 分发给监听者
 */
public class SocketManager implements WebSocketWrapper.SocketWrapperListener {
    private static final String CMD_BIND = "bind";
    private static final String CMD_ROLE_EVENT = "role_event";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SocketManager INSTANCE = new SocketManager();

    private WebSocketWrapper mSocketWrapper;
    private RoleEventDao mRoleEventDao;
    private final List<ISocketListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as true, so connect works before any setForegound call. Only connect reads it, so
     * setting it to false does not close a connection that is already open.
     */
    private boolean mIsForeground = true;

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    /**
     * The first call creates the wrapper and the DAO, using the application context so no Activity
     * is held. Later calls keep both and only change the host.
     */
    public void registerAssemble(Context context, String url) {
        if (mSocketWrapper == null) {
            mSocketWrapper = new WebSocketWrapper(url, this, false);
            mRoleEventDao = new RoleEventDao(context.getApplicationContext());
        } else {
            mSocketWrapper.setRemoteHost(url);
        }
    }

    public void connect() {
        if (mSocketWrapper == null || !mIsForeground || !BaseSdkInfo.getInstance().isLogin()) {
            HmLogUtils.d("socket not connect: unregistered, background or not login");
            return;
        }
        mSocketWrapper.connect();
    }

    public void disConnect() {
        if (mSocketWrapper != null) {
            mSocketWrapper.disConnect();
        }
    }

    /**
     * CopyOnWriteArrayList lets onMessage iterate while listeners are added or removed. The
     * contains check skips duplicates, and null listeners are dropped.
     */
    public void addListener(ISocketListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ISocketListener listener) {
        mListeners.remove(listener);
    }

    public void setForegound(boolean isForeground) {
        mIsForeground = isForeground;
    }

    /**
     * 角色事件先入库，连接中则立即上传，否则连上后补传
     * （游戏线程与长连接线程共用 mRoleEventDao，入库、补传与标记依次执行）
     */
    public synchronized void uploadRoleInfo(JSONObject roleObject) {
        SdkUserInfo userInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        if (mRoleEventDao == null || userInfo == null || roleObject == null) {
            HmLogUtils.w("uploadRoleInfo ignored: unregistered or not login");
            return;
        }
        SdkRoleInfo roleInfo = SdkRoleInfo.build(roleObject);
        ExtendRoleInfo extendRoleInfo = ExtendRoleInfo.build(roleInfo);
        // Each event gets a fresh random uuid, which onSendData later uses to match a send result
        // to the stored record.
        extendRoleInfo.setUuid(UUID.randomUUID().toString());
        extendRoleInfo.setUid(userInfo.getUnion_user_id());
        extendRoleInfo.setEvent(getEventName(roleInfo.getAction()));
        extendRoleInfo.setClient_time_zone(TimeZone.getDefault().getID());
        // Seconds since the epoch as a string, so 1700000000123 ms becomes "1700000000".
        extendRoleInfo.setClient_ts(String.valueOf(System.currentTimeMillis() / 1000));
        mRoleEventDao.add(extendRoleInfo);
        // The event is stored before any send is tried. When not connected, the record stays in
        // the DAO until onConnected flushes it.
        uploadRoleRecords();
    }

    /**
     * Maps action codes 1, 2, 3 and 5 to event names. Any other code, such as 4, is sent as its
     * digits, "4".
     */
    private static String getEventName(int action) {
        switch (action) {
            case 1:
                return "enter_server";
            case 2:
                return "create_role";
            case 3:
                return "upload_role";
            case 5:
                return "change_role_name";
            default:
                return String.valueOf(action);
        }
    }

    private synchronized void uploadRoleRecords() {
        SdkUserInfo userInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        if (mSocketWrapper == null || !mSocketWrapper.isConnected() || userInfo == null) return;
        // Sends only the batch that list10Records returns for the current user. Each map is tagged
        // with cmd=role_event so onSendData can recognise it.
        for (Map record : mRoleEventDao.list10Records(userInfo.getUnion_user_id())) {
            record.put("cmd", CMD_ROLE_EVENT);
            mSocketWrapper.send(GsonCreator.create().toJson(record));
        }
    }

    @Override
    public void onConnected() {
        SdkUserInfo userInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        // With no logged-in user there is nothing to bind, so the connection is closed at once.
        if (userInfo == null) {
            disConnect();
            return;
        }
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("union_app_id", BaseSdkInfo.getInstance().getAppId());
            eventData.put("union_user_id", userInfo.getUnion_user_id());
            eventData.put("platform_user_id", userInfo.getPlatform_user_id());
            eventData.put("access_token", userInfo.getAccess_token());
            JSONObject bind = new JSONObject();
            bind.put("cmd", CMD_BIND);
            bind.put("event_data", eventData);
            mSocketWrapper.send(bind.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored role events are sent only after the bind message, so the server receives bind
        // first.
        uploadRoleRecords();
    }

    @Override
    public synchronized void onSendData(byte[] data, boolean isSuccess, String msg) {
        try {
            // The sent bytes are decoded back into JSON. Only role_event messages that carry a
            // uuid update the DAO, and payloads that are not JSON are only logged.
            JSONObject jsonObject = new JSONObject(new String(data, UTF8));
            String uuid = jsonObject.optString("uuid");
            if (CMD_ROLE_EVENT.equals(jsonObject.optString("cmd")) && !TextUtils.isEmpty(uuid)) {
                // 发送成功删除记录，失败标记后下次补传
                mRoleEventDao.markEvent(uuid, isSuccess);
            }
        } catch (JSONException e) {
            HmLogUtils.w("onSendData not json: " + msg);
        }
    }

    @Override
    public void onConnectFailed(Throwable t) {
        HmLogUtils.w("socket connect failed: " + t);
    }

    @Override
    public void onDisconnect() {
        HmLogUtils.d("socket disconnect");
    }

    @Override
    public void onMessage(String text) {
        final JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(text);
        } catch (JSONException e) {
            HmLogUtils.w("socket message not json: " + text);
            return;
        }
        // Parsing runs on the calling thread. Only the loop over listeners moves to the UI thread,
        // and all listeners receive the same parsed object.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ISocketListener listener : mListeners) {
                    listener.onEventMessage(jsonObject);
                }
            }
        });
    }

    @Override
    public void onMessage(byte[] bytes) {
        // Binary frames are decoded as UTF-8 and handled the same way as text.
        onMessage(new String(bytes, UTF8));
    }
}
