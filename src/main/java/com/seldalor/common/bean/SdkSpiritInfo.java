/*
 * Holds the page addresses for the user-centre screens and merges addresses returned by the server
 * into an existing instance.
 */
package com.seldalor.common.bean;

import org.json.JSONObject;

/**
 * 用户中心（精灵）各页面地址
 */
public class SdkSpiritInfo {
    /*悬浮窗用户中心*/
    public String floatLink;
    /*VIP*/
    public String vipLink;
    /*客服 IM*/
    public String imLink;
    /*支付页*/
    public String pay;
    /*优惠券*/
    public String coupon;

    /**
     * 用服务器返回的地址覆盖，没有返回的保留原值
     */
    public SdkSpiritInfo build(JSONObject jsonObject) {
        // Null input leaves every field unchanged and still returns this, so callers can chain the
        // call either way.
        if (jsonObject == null) {
            return this;
        }
        // optString uses the current field as its fallback when a key is absent. For example, JSON
        // holding only "pay" updates pay and keeps the other four addresses.
        floatLink = jsonObject.optString("floatLink", floatLink);
        vipLink = jsonObject.optString("vipLink", vipLink);
        imLink = jsonObject.optString("imLink", imLink);
        pay = jsonObject.optString("pay", pay);
        coupon = jsonObject.optString("coupon", coupon);
        return this;
    }
}
