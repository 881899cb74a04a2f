/*
 * Holds one socket link to the user-center server and turns the event messages it pushes into UI
 * and service actions. These are coupon dialogs or toasts, forced logout, anti-addiction checks,
 * marquee notices and a mail flash on the floating window. The constructor registers the socket
 * address and caches the main activity from the init service. init() attaches the listener, and
 * connect() and disconnect() control the link. Each message is dispatched on its cmd string, and
 * any other command is only logged.
 */
package com.seldalor.usercenter.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.addiction.api.AddictionService;
import com.seldalor.common.bean.SdkSpiritInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.dlhm_float_marquee.FloatMarqueeProvider;
import com.seldalor.float_window.FloatProvider;
import com.seldalor.float_window.ui.FloatView;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.socket_unit.SocketEnter;
import com.seldalor.socket_unit.interfaces.ISocketListener;
import com.seldalor.usercenter.dialog.CouponDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UcSocketManager {

    private SocketEnter mSocketEnter;
    private Activity mainActivity;

    public UcSocketManager(Context context) {
        mSocketEnter = new SocketEnter();
        mSocketEnter.registerAssemble(context, "wss://server.platform.example:18310/mini");
        InitService initService = (InitService) Api.getSystemServiceName("init");
        // The main activity is read once here, so every later toast and dialog from this class
        // uses this cached activity.
        mainActivity = initService.getMainActivity();
    }

    /**
     * Messages are dispatched by this class only after this call has attached the listener.
     */
    public void init() {
        initListener();
    }

    private void initListener() {
        mSocketEnter.addListener(new ISocketListener() {
            @Override
            public void onEventMessage(JSONObject jsonObject) {
                HmLogUtils.d("onEventMessage==>" + jsonObject);
                // optString returns an empty string when cmd is missing, which matches no branch.
                String cmd = jsonObject.optString("cmd");
                if ("coupon_notice".equals(cmd)) {//优惠券（用户）
                    InitService initService = (InitService) Api.getSystemServiceName("init");
                    SdkSpiritInfo spiritInfo = initService.getSpiritInfo();
                    // With no coupon page URL in the spirit info, a toast is shown instead of the
                    // dialog. Otherwise the URL gets remind_type=0 for a new coupon, against
                    // remind_type=1 in the expiry branch below.
                    if (TextUtils.isEmpty(spiritInfo.coupon)) {
                        UiUtil.showLongToast(mainActivity, "优惠券发放提醒，请点击悬浮窗前往用户中心查看");
                        return;
                    }
                    CouponDialog.actionStart(mainActivity, spiritInfo.coupon + "?remind_type=0");
                } else if ("coupon_expire".equals(cmd)) {//优惠券过期（用户）
                    InitService initService = (InitService) Api.getSystemServiceName("init");
                    SdkSpiritInfo spiritInfo = initService.getSpiritInfo();
                    if (TextUtils.isEmpty(spiritInfo.coupon)) {
                        UiUtil.showLongToast(mainActivity, "优惠券发放过期提醒，详情打开悬浮窗查看用户中心");
                        return;
                    }
                    CouponDialog.actionStart(mainActivity, spiritInfo.coupon + "?remind_type=1");
                } else if ("vip_secretary".equals(cmd)) {

                } else if ("kick_off_line".equals(cmd)) {//被其它设备登录
                    InitService initService = (InitService) Api.getSystemServiceName("init");
                    initService.logout();
                } else if ("user_pay".equals(cmd)) {
                    JSONObject dataObj = jsonObject.optJSONObject("event_data");
                    String orderSn = "";
                    if (dataObj != null) {
                        orderSn = dataObj.optString("order_sn");
                    }
                    AddictionService addictionService = (AddictionService) Api.getSystemServiceName("addiction");
                    // A payment event triggers a new anti-addiction request with the flags false,
                    // false, true.
                    addictionService.requestIndulge(false, false, true);

                } else if ("anti_result".equals(cmd)) {//实名认证结果通知
                    JSONObject dataObj = jsonObject.optJSONObject("event_data");
                    // Without an event_data object the message is dropped. A missing result key
                    // inside it is forwarded as 0, since optInt defaults to 0.
                    if (dataObj == null) {
                        return;
                    }
                    int result = dataObj.optInt("result");
                    HmLogUtils.d("result==>" + result);
                    AddictionService addictionService = (AddictionService) Api.getSystemServiceName("addiction");
                    addictionService.socketRealNameResult(result);
                } else if ("bulletin_notice".equals(cmd)) {//公告置顶信息
                    try {
                        // optString returns an object value as JSON text, so event_data parses
                        // here whether it arrives as an object or as a string. If it is missing,
                        // the empty string fails to parse and the JSONException is caught.
                        JSONObject dataObj = new JSONObject(jsonObject.optString("event_data"));
                        int id = dataObj.optInt("id");
                        String content = dataObj.optString("content");
                        String url = dataObj.optString("url");
                        long timestamp = dataObj.optLong("timestamp");
                        FloatMarqueeProvider.getInstance().showMarqueeView(id, content, url, timestamp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("new_mail_notice".equals(cmd)) {//邮件通知
                    // The mail twinkle is not started while the floating window is in the IM
                    // state.
                    if (FloatProvider.getInstance().getFloatState() == FloatView.FloatState.IM) {
                        return;
                    }
                    FloatProvider.getInstance().startTwinkleForFloatView(FloatView.FloatState.MAIL);
                }
            }
        });
    }

    public void connect() {
        mSocketEnter.connect();
    }

    public void disconnect() {
        mSocketEnter.disConnect();
    }

}
