/*
 * Wraps one OkHttp WebSocket connection to a configurable host, tracks a three-state client status
 * and relays every event to a single SocketWrapperListener. connect() marks the client Connecting
 * and opens a socket with this object as its callback target, and OkHttp's callbacks then move the
 * state to Connected or Disconnected and notify the listener. The closing, closed and failure
 * callbacks ignore any socket other than the current mWebSocket. With auto-reconnect on, a failure
 * schedules reConnect through ThreadUtil after a delay, and disConnect cancels that pending task.
 */
package com.seldalor.socket;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.okhttp3.OkHttpClient;
import com.seldalor.okhttp3.Request;
import com.seldalor.okhttp3.Response;
import com.seldalor.okhttp3.WebSocket;
import com.seldalor.okhttp3.WebSocketListener;
import com.seldalor.okio.ByteString;

import java.util.concurrent.TimeUnit;

/**
 * @desc WebSocket封装类
 */
public class WebSocketWrapper extends WebSocketListener {
    /**
     * 客户端状态
     */
    private enum ClientState {
        Disconnected, Connecting, Connected;
    }

    private static final String TAG = WebSocketWrapper.class.getName();
    private static final String SEND_MESSAGE_FAIL = "发送消息失败", SEND_MESSAGE_SUCCESS = "发送消息成功";

    /** 主机地址 */
    private String mRemoteHost;
    /** WebSocket句柄 */
    private WebSocket mWebSocket;
    /** http请求 */
    private OkHttpClient mHttpClient;

    /** 客户端状态 */
    private ClientState mClientState;

    /** 监听 */
    private SocketWrapperListener mSocketListener;

    /** 连接失败时是否自动重连 */
    private boolean mIsReConnect;

    /** 自动重连的间隔，避免服务器不可达时立即反复重连 */
    private static final long RECONNECT_DELAY_MILLIS = 5000;

    /**
     * A single shared instance, so the ThreadUtil.removeCallback call in disConnect can find and
     * cancel the exact task that onFailure posted.
     */
    private final Runnable mReConnectTask = new Runnable() {
        @Override
        public void run() {
            reConnect();
        }
    };

    /**
     * 内部使用
     */
    WebSocketWrapper(String remoteHost, SocketWrapperListener listener) {
        // Package-private shortcut that leaves auto-reconnect off.
        this(remoteHost, listener, false);
    }

    public WebSocketWrapper(String remoteHost, SocketWrapperListener listener, boolean isAutoReConnect) {
        mRemoteHost = remoteHost;
        mSocketListener = listener;
        mIsReConnect = isAutoReConnect;
        mClientState = ClientState.Disconnected;
    }

    /**
     * 初始化
     */
    private void init() {
        if (mHttpClient == null) {
            // Built once and reused across reconnects: 5 s write and read timeouts, 10 s connect
            // timeout.
            mHttpClient = new OkHttpClient.Builder().writeTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS).build();
        }
    }

    /**
     * 连接服务器
     */
    public void connect() {
        // Only the Connected state returns early; a call while Connecting still opens a new socket
        // and replaces mWebSocket.
        if (isConnected()) {
            return;
        }
        setClientState(ClientState.Connecting);
        init();
        Request request = new Request.Builder().url(mRemoteHost).build();
        // Returns at once; the outcome arrives later through onOpen or onFailure on OkHttp's
        // threads.
        mWebSocket = mHttpClient.newWebSocket(request, this);
    }

    /**
     * 重新连接
     */
    public void reConnect() {
        // disConnect cancels any scheduled retry and closes the current socket, so connect then
        // starts from Disconnected with a fresh socket.
        disConnect();
        connect();
    }

    /**
     * 断开服务器连接
     */
    public void disConnect() {
        HmLogUtils.d(TAG + "-> disConnect");
        // Cancelled before the early return, because after a failure the state is already
        // Disconnected yet a retry may still be pending.
        ThreadUtil.removeCallback(mReConnectTask);
        if (mClientState == ClientState.Disconnected || mWebSocket == null) {
            return;
        }
        setClientState(ClientState.Disconnected);
        // Code 1000 is the protocol's normal-closure status; null sends no reason text.
        mWebSocket.close(1000, null);
    }

    /**
     * 发送文本数据
     *
     * @param text 文本数据
     */
    public void send(String text) {
        // Encoded with the platform default charset and sent as a binary frame through the byte[]
        // overload, not as a text frame.
        send(text.getBytes());
    }

    /**
     * 发送字节数据
     *
     * @param data 字节数组
     */
    public void send(byte[] data) {
        if (!isConnected()) {
            __sendResult(data, false, "socket未连接");
            return;
        }
        // OkHttp returns true once the frame is queued, not when it is delivered, and false when
        // it cannot be queued.
        boolean isSuccess = mWebSocket.send(ByteString.of(data));
        if (isSuccess) {
            __sendResult(data, true, SEND_MESSAGE_SUCCESS);
        } else {
            __sendResult(data, false, SEND_MESSAGE_FAIL);
        }
    }

    public void setRemoteHost(String host) {
        // Takes effect on the next connect; an open socket keeps its old host.
        mRemoteHost = host;
    }

    /**
     * 是否已连接服务器
     */
    public boolean isConnected() {
        return mClientState == ClientState.Connected;
    }


    /**
     * OkHttp callbacks and callers' public methods run on different threads, so state writes go
     * through this one lock.
     */
    private synchronized void setClientState(ClientState state) {
        HmLogUtils.d(TAG + "->" + state);
        mClientState = state;
    }

    /******************************** 监听回调 ***************************************/
    private void __sendResult(byte[] data, boolean isSuccess, String msg) {
        if (mSocketListener != null) {
            mSocketListener.onSendData(data, isSuccess, msg);
        }
    }

    private void __connected() {
        if (mSocketListener != null) {
            mSocketListener.onConnected();
        }
    }

    private void __connectedFail(Throwable e) {
        if (mSocketListener != null) {
            mSocketListener.onConnectFailed(e);
        }
    }

    private void __disconnect() {
        if (mSocketListener != null) {
            mSocketListener.onDisconnect();
        }
    }

    private void __message(Object message) {
        if (mSocketListener == null) {
            return;
        }
        // Any payload that is neither String nor byte[] is dropped without notice.
        if (message instanceof String) {
            mSocketListener.onMessage((String) message);
        } else if (message instanceof byte[]) {
            mSocketListener.onMessage((byte[]) message);
        }
    }
    /*******************************************************************************/

    /******************************************
     * OKHttpClient接口回调
     ********************************************/
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        setClientState(ClientState.Connected);
        __connected();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        __message(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Copies the frame into a new array owned by the listener.
        byte[] bs = bytes.toByteArray();
        __message(bs);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        HmLogUtils.d(TAG + "-> onClosing");
        // Drops events from a socket that a later connect has already replaced.
        if (webSocket != mWebSocket) {
            return;
        }
        setClientState(ClientState.Disconnected);
        __disconnect();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        HmLogUtils.d(TAG + "-> onClosed");
        if (webSocket != mWebSocket) {
            return;
        }
        // A normal close can trigger both onClosing and onClosed, so the listener may see
        // onDisconnect twice for one close.
        setClientState(ClientState.Disconnected);
        __disconnect();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        HmLogUtils.d(TAG + "-> onFailure");
        if (webSocket != mWebSocket) {
            return;
        }
        if (t != null) {
            t.printStackTrace();
        }
        setClientState(ClientState.Disconnected);
        // A failure reports onConnectFailed rather than onDisconnect, even when an established
        // connection drops.
        __connectedFail(t);
        if (mIsReConnect) {
            // With RECONNECT_DELAY_MILLIS at 5000, a retry starts five seconds after each failure;
            // it fails again, the cycle repeats until disConnect cancels it.
            ThreadUtil.postDelayed(mReConnectTask, RECONNECT_DELAY_MILLIS);
        }
    }

    /**
     * Receives every send outcome, including sends refused while disconnected, plus connection and
     * message events.
     */
    public interface SocketWrapperListener {
        void onSendData(byte[] data, boolean isSuccess, String msg);

        void onConnected();

        void onConnectFailed(Throwable t);

        void onDisconnect();

        void onMessage(String text);

        void onMessage(byte[] bytes);
    }
}
