/*
 * A fixed whitelist of event names that decides which observer events go on to data analysis. The
 * set is built once when the class loads, and no code here modifies it afterwards, so hasValue is
 * a read-only lookup. A caller passes an event name and gets true only when it exactly matches one
 * listed entry.
 */
package com.seldalor.common.constants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 需要上报到数据分析的事件（ObserverManager 事件名）
 */
public class AnalysisConstants {

    /**
     * Arrays.asList feeds the names into a HashSet, so lookups take constant time, and a name
     * written twice would collapse to one entry. Some names carry the dl_sdk_ or sdk_ prefix and
     * others have none. Matching uses the whole string, so adding an event means adding its exact
     * spelling here.
     */
    private static final Set<String> EVENTS = new HashSet<>(Arrays.asList(
            "dl_sdk_active_notice_jump_browser",
            "dl_sdk_alipay_fail_4000",
            "dl_sdk_alipay_fail_5000",
            "dl_sdk_alipay_fail_6002",
            "dl_sdk_alipay_fail_6004",
            "dl_sdk_alipay_fail_8000",
            "dl_sdk_alipay_not_install",
            "dl_sdk_alipay_pay_cancel",
            "dl_sdk_alipay_pay_suc",
            "dl_sdk_call_login_api_all",
            "dl_sdk_call_login_api_first",
            "dl_sdk_choose_login_type_pager_all",
            "dl_sdk_choose_login_type_pager_click_agreement",
            "dl_sdk_choose_login_type_pager_click_privacy",
            "dl_sdk_choose_login_type_pager_first",
            "dl_sdk_choose_login_type_pager_to_account_login",
            "dl_sdk_choose_login_type_pager_to_fast_register",
            "dl_sdk_choose_login_type_pager_to_phone_login",
            "dl_sdk_exit_game_notice_exit",
            "dl_sdk_exit_game_notice_jump_browser",
            "dl_sdk_first_login_success",
            "dl_sdk_float_marquee_notice_jump_browser",
            "dl_sdk_in_game_notice_jump_browser",
            "dl_sdk_jump_alipay",
            "dl_sdk_load_plugin_active",
            "dl_sdk_load_plugin_active_first",
            "dl_sdk_load_plugin_success",
            "dl_sdk_open_phone_login_pager_all",
            "dl_sdk_open_phone_login_pager_first",
            "dl_sdk_operate_pager_all",
            "dl_sdk_operate_pager_dx",
            "dl_sdk_operate_pager_first",
            "dl_sdk_operate_pager_lt",
            "dl_sdk_operate_pager_yd",
            "dl_sdk_operator_login_success_no_checked",
            "dl_sdk_pay_alipay_click",
            "dl_sdk_pay_api_call",
            "dl_sdk_pay_pager_open_all",
            "dl_sdk_pay_pager_open_first",
            "dl_sdk_pay_wechat_click",
            "dl_sdk_phone_login_send_sms_click",
            "dl_sdk_request_permission_agree_imei",
            "dl_sdk_request_permission_agree_save",
            "dl_sdk_request_permission_refuse_imei",
            "dl_sdk_request_permission_refuse_save",
            "dl_sdk_second_login_notice_jump_browser",
            "dl_sdk_second_login_success",
            "dl_sdk_sms_login_success_no_checked",
            "dl_sdk_wechat_jump",
            "dl_sdk_wechat_not_install",
            "not_sync_old_db_apk",
            "questionnaire_notice_open_webview",
            "sdk_choose_logintype_check_box_cancel_check",
            "sdk_choose_logintype_check_box_checked",
            "sdk_mini_game_play",
            "sdk_mini_game_play_once",
            "sdk_open_weixin_game_fail",
            "sdk_open_weixin_game_suc",
            "sdk_operators_check_box_cancel_checked",
            "sdk_operators_check_box_checked",
            "sdk_operators_check_box_click",
            "sdk_operators_jump_terms_of_service_button_click",
            "sdk_operators_kefu_button_click",
            "sdk_operators_login_button_click",
            "sdk_operators_other_login_type_button_click",
            "sdk_pay_use_local_html",
            "sdk_pay_use_local_html_with_js",
            "sdk_pay_use_local_html_with_webview_error",
            "sdk_pay_web_url_load_finish",
            "sdk_start_load_pay_web_url",
            "sdk_weixin_pay_web_act_jump_weixin",
            "sdk_weixin_pay_web_act_open",
            "sdk_weixin_pay_web_fail",
            "sync_has_not_read_sdcard_permission",
            "tourist_save_to_album_cancel",
            "tourist_save_to_album_fail",
            "tourist_save_to_album_success"
    ));

    /**
     * 是否为分析事件
     */
    public static boolean hasValue(String event) {
        // Matching is exact through hashCode and equals. A name that differs only in case, such as
        // "DL_SDK_PAY_API_CALL", or has extra spaces returns false. A null event also returns
        // false, because HashSet accepts a null lookup and no null entry is stored.
        return EVENTS.contains(event);
    }
}
