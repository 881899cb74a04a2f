/*
 * Keeps one process-wide WebSocket session for VIP features. A caller registers the socket URL,
 * binds the signed-in user and calls connect. Each time the socket connects, it sends a bind
 * command with the user's id and token, followed by any stored role info. All outgoing frames
 * share one JSON envelope built in send, and nothing is sent while the socket is absent or not
 * connected. Incoming text or binary frames that carry an "event" field go to the VipManager
 * callback on the UI thread. disConnect drops the socket and clears the user and role, so a later
 * connect needs bindUserInfo again.
 */
package com.seldalor.vip_unit.socket;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.socket.WebSocketWrapper;
import com.seldalor.vip_unit.VipManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP socket：登录后连接，绑定用户、上报角色，收到事件交给 VipManager 的回调
 */
public class VipSocketManager implements WebSocketWrapper.SocketWrapperListener {

    /**
     * Created eagerly, and the private constructor keeps it the only instance, so every caller
     * shares the fields below.
     */
    private static final VipSocketManager sInstance = new VipSocketManager();

    private Context mContext;
    /**
     * Sent as plat_id in every envelope; stays "1" unless setPlatId changes it.
     */
    private String mPlatId = "1";
    /**
     * Required by connect together with mUserInfo; only registerAssemble sets it.
     */
    private String mSocketUrl;
    private String mVipUrl = "";
    /**
     * Read by onConnected to build the bind command; cleared by disConnect.
     */
    private SdkUserInfo mUserInfo;
    /**
     * Kept so it can be sent again after each connect; cleared by disConnect.
     */
    private JSONObject mRoleInfo;
    /**
     * Created lazily by connect and reused across reconnects until disConnect sets it to null.
     */
    private WebSocketWrapper mWebSocket;

    private VipSocketManager() {
    }

    public static VipSocketManager getInstance() {
        return sInstance;
    }

    public void setPlatId(String platId) {
        mPlatId = platId;
    }

    public String getPlatId() {
        return mPlatId;
    }

    public void registerAssemble(Context context, String socketUrl) {
        mContext = context;
        mSocketUrl = socketUrl;
    }

    public void setVipUrl(String vipUrl) {
        mVipUrl = vipUrl;
    }

    public String getVipUrl() {
        return mVipUrl;
    }

    public void bindUserInfo(SdkUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Stores the role before sending it. If the socket is not connected yet, send drops it, and
     * onConnected sends it after the bind.
     */
    public void uploadRoleInfo(JSONObject roleInfo) {
        mRoleInfo = roleInfo;
        sendRoleInfo();
    }

    /**
     * Logs and returns without connecting when the URL is null or empty or no user is bound.
     * Synchronized with disConnect, so the wrapper is not created and dropped at the same time.
     */
    public synchronized void connect() {
        if (TextUtils.isEmpty(mSocketUrl) || mUserInfo == null) {
            HmLogUtils.e("VipSocketManager connect: no socket url or user");
            return;
        }
        if (mWebSocket == null) {
            mWebSocket = new WebSocketWrapper(mSocketUrl, this, false);
        }
        mWebSocket.connect();
    }

    public synchronized void disConnect() {
        if (mWebSocket != null) {
            mWebSocket.disConnect();
            mWebSocket = null;
        }
        // With the user cleared, the next connect is refused until bindUserInfo is called again.
        mUserInfo = null;
        mRoleInfo = null;
    }

    /**
     * Wraps data as {"cmd": cmd, "plat_id": mPlatId, "data": data}; with the default plat id, a
     * role upload becomes {"cmd":"role","plat_id":"1","data":{...}}. Messages sent while
     * disconnected are dropped, not queued.
     */
    private void send(String cmd, JSONObject data) {
        if (mWebSocket == null || !mWebSocket.isConnected()) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("cmd", cmd);
            message.put("plat_id", mPlatId);
            message.put("data", data);
            mWebSocket.send(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendRoleInfo() {
        if (mRoleInfo != null) {
            send("role", mRoleInfo);
        }
    }

    @Override
    public void onConnected() {
        HmLogUtils.d("VipSocketManager onConnected");
        // Reads the field once, so a disConnect that clears it cannot change the value between the
        // null check and its use.
        SdkUserInfo userInfo = mUserInfo;
        if (userInfo == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("user_id", userInfo.getPlatform_user_id());
            data.put("access_token", userInfo.getAccess_token());
            send("bind", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent after the bind, so a role stored before connecting follows the bind on every
        // connect; skipped when no role was uploaded.
        sendRoleInfo();
    }

    @Override
    public void onMessage(String text) {
        HmLogUtils.d("VipSocketManager onMessage==>" + text);
        try {
            final JSONObject message = new JSONObject(text);
            // Frames without an event field are ignored; text that is not JSON is logged by the
            // catch below.
            if (!message.has("event")) {
                return;
            }
            // 回调会打开界面，切回主线程
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VipManager.OnVipCallBack callBack = VipManager.getInstance().getVipCallback();
                    if (callBack != null) {
                        // optInt gives 0 when event is not a number, so such a value reaches the
                        // callback as 0. When no callback is registered, the event is dropped.
                        callBack.onCallbackEvent(message.optInt("event"));
                    }
                }
            });
        } catch (JSONException e) {
            HmLogUtils.e("VipSocketManager message is not json");
        }
    }

    @Override
    public void onMessage(byte[] bytes) {
        // Binary frames are decoded into a string and handled exactly like text frames.
        onMessage(new String(bytes));
    }

    @Override
    public void onSendData(byte[] data, boolean isSuccess, String msg) {
        HmLogUtils.d("VipSocketManager send " + isSuccess + " " + msg);
    }

    @Override
    public void onConnectFailed(Throwable t) {
        HmLogUtils.e("VipSocketManager connect failed==>" + t);
    }

    @Override
    public void onDisconnect() {
        HmLogUtils.d("VipSocketManager onDisconnect");
    }
}
