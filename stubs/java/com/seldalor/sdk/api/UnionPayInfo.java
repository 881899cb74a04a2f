// Stand-in for the union host shell's com.seldalor.sdk.api.UnionPayInfo (the host is not here): the order the game
// asks the plug-in to pay, with the fields launch/InitServiceImpl copies into SdkPayInfo.
package com.seldalor.sdk.api;

public class UnionPayInfo {
    private String user_id;
    private String out_trade_no;
    private int total_charge;
    private String access_token;
    private String async_callback_url;
    private String product_id;
    private String product_name;
    private int product_amount;
    private String product_desc;
    private String rate;
    private String role_id;
    private String role_name;
    private String server_id;
    private String extend;
    private String union_extend;
    private String currency_code;
    private int pay_type;

    public String getUser_id() {
        return user_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getAsync_callback_url() {
        return async_callback_url;
    }

    public void setAsync_callback_url(String async_callback_url) {
        this.async_callback_url = async_callback_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getRate() {
        return rate;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getExtend() {
        return extend;
    }

    public String getUnion_extend() {
        return union_extend;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public int getPay_type() {
        return pay_type;
    }

}
