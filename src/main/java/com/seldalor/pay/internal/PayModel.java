/*
 * Holds the order fields that PayManager copies from the payment JSON; toString prints all of them
 * for debug logging.
 */
package com.seldalor.pay.internal;

import org.json.JSONObject;

public class PayModel {
    public String order_sn;
    public String pay_url;
    public String callback_url;
    public int payment_type_id;
    public String source_url;
    public String referer;
    public JSONObject h5_pay_info;
    /**
     * A value of 1 makes NowPayWechat open an http pay_url through ACTION_VIEW instead of loading
     * it in its WebView.
     */
    public int is_sys_web;

    @Override
    public String toString() {
        return "PayModel{" +
                "order_sn='" + order_sn + '\'' +
                ", pay_url='" + pay_url + '\'' +
                ", callback_url='" + callback_url + '\'' +
                ", payment_type_id=" + payment_type_id +
                ", source_url='" + source_url + '\'' +
                ", referer='" + referer + '\'' +
                ", h5_pay_info=" + h5_pay_info +
                ", is_sys_web='" + is_sys_web + '\'' +
                '}';
    }

}
