/*
 * Contract taking a role id, then a boolean flag for opening VIP.
 */
package com.seldalor.base_api.vip_api;

/**
 * VIP接口
 */
public interface IVipProvider {

    void registerAssemble(String role_id);

    void openVip(boolean vipFlag);
}
