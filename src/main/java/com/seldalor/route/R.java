package com.seldalor.route;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int corner_radius = 0x60020000;
    }
    public static final class color {
        private color() {}

        public static final int darkhorse_line_color = 0x60030000;
        public static final int darkhorse_main_color = 0x60030001;
        public static final int darkhorse_second_color = 0x60030002;
        public static final int darkhorse_white = 0x60030003;
        public static final int dlhm_color_444444 = 0x60030004;
        public static final int dlhm_color_a2a2a2 = 0x60030005;
        public static final int dlhm_color_bfbfbf = 0x60030006;
        public static final int dlhm_color_cfcfcf = 0x60030007;
        public static final int dlhm_commom_color_hint = 0x60030008;
        public static final int dlhm_commom_color_text = 0x60030009;
        public static final int dlhm_main_color = 0x60030013;
        public static final int dlhm_permission_bg_color = 0x60030014;
        public static final int dlhm_permission_button_color = 0x60030015;
        public static final int dlhm_progress_bar_center_color = 0x60030016;
        public static final int dlhm_progress_bar_end_color = 0x60030017;
        public static final int dlhm_white = 0x60030018;
        public static final int xiyou_light_red = 0x6003001a;
        public static final int xiyou_red = 0x6003001b;
    }
    public static final class dimen {
        private dimen() {}

        public static final int button_corner = 0x60040000;
        public static final int dlhm_root_height = 0x60040001;
        public static final int dlhm_root_width = 0x60040002;
        public static final int title_2 = 0x60040003;
        public static final int view_choose_text = 0x6004001e;
    }
    public static final class drawable {
        private drawable() {}

        public static final int dlhm_agree_icon = 0x6005000a;
        public static final int dlhm_arrow_down = 0x6005000b;
        public static final int dlhm_arrow_hongbao_down = 0x6005000c;
        public static final int dlhm_arrow_hongbao_right = 0x6005000d;
        public static final int dlhm_arrow_up = 0x6005000e;
        public static final int dlhm_bg_input = 0x6005000f;
        public static final int dlhm_bg_white_border_light_blue = 0x60050011;
        public static final int dlhm_bg_white_border_light_gray = 0x60050012;
        public static final int dlhm_common_radius = 0x60050013;
        public static final int dlhm_del_account_dialog_bg = 0x60050014;
        public static final int dlhm_disagree_icon = 0x60050015;
        public static final int dlhm_exit_button_blue = 0x60050016;
        public static final int dlhm_exit_button_red = 0x60050017;
        public static final int dlhm_float_tips_bg = 0x6005001b;
        public static final int dlhm_hongbao = 0x6005001c;
        public static final int dlhm_hongbao_select = 0x6005001d;
        public static final int dlhm_hongbao_selector = 0x6005001e;
        public static final int dlhm_hongbao_toolbar = 0x6005001f;
        public static final int dlhm_icon_clear = 0x60050020;
        public static final int dlhm_icon_close_black = 0x60050021;
        public static final int dlhm_icon_phone = 0x60050022;
        public static final int dlhm_icon_qq = 0x60050023;
        public static final int dlhm_icon_right = 0x60050024;
        public static final int dlhm_icon_tourist = 0x60050025;
        public static final int dlhm_icon_user = 0x60050026;
        public static final int dlhm_icon_verification = 0x60050027;
        public static final int dlhm_icon_wx = 0x60050028;
        public static final int dlhm_kefu_icon = 0x60050029;
        public static final int dlhm_left_icon_black = 0x6005002a;
        public static final int dlhm_left_icon_black2 = 0x6005002b;
        public static final int dlhm_login_acount_icon = 0x6005003b;
        public static final int dlhm_login_action_tip = 0x6005003c;
        public static final int dlhm_login_agree_check = 0x6005003d;
        public static final int dlhm_login_button_bg = 0x6005003e;
        public static final int dlhm_login_checkbox_password = 0x6005003f;
        public static final int dlhm_login_input_bg = 0x60050040;
        public static final int dlhm_login_phone_icon = 0x60050041;
        public static final int dlhm_minigame_hide_l = 0x60050042;
        public static final int dlhm_minigame_hide_r = 0x60050043;
        public static final int dlhm_minigame_show = 0x60050044;
        public static final int dlhm_operatos_login_btn_bg = 0x60050045;
        public static final int dlhm_password_eye_hide = 0x60050046;
        public static final int dlhm_password_eye_show = 0x60050047;
        public static final int dlhm_permison_stortage_icon = 0x60050048;
        public static final int dlhm_permission_bg = 0x60050049;
        public static final int dlhm_permission_button_bg = 0x6005004a;
        public static final int dlhm_permission_hint_bg = 0x6005004b;
        public static final int dlhm_permission_imei_icon = 0x6005004c;
        public static final int dlhm_progress_bar_bg = 0x6005004d;
        public static final int dlhm_pwd_icon = 0x6005004e;
        public static final int dlhm_right_icon_enter = 0x6005004f;
        public static final int dlhm_role_text_bg = 0x60050050;
        public static final int dlhm_select_account_icon_default = 0x60050051;
        public static final int dlhm_select_account_icon_expand = 0x60050052;
        public static final int dlhm_select_account_list_item_bg = 0x60050053;
        public static final int dlhm_select_account_pop_bg = 0x60050054;
        public static final int dlhm_selector_color_btn = 0x60050055;
        public static final int dlhm_service = 0x60050056;
        public static final int dlhm_service_select = 0x60050057;
        public static final int dlhm_service_selector = 0x60050058;
        public static final int dlhm_tail_l = 0x60050059;
        public static final int dlhm_tail_r = 0x6005005a;
        public static final int dlhm_tail_red_l = 0x6005005b;
        public static final int dlhm_tail_red_r = 0x6005005c;
        public static final int dlhm_third_login_bg = 0x6005005d;
        public static final int dlhm_third_login_open_icon = 0x6005005e;
        public static final int dlhm_tourist_icon = 0x6005005f;
        public static final int dlhm_uc_float_button_show = 0x60050061;
        public static final int dlhm_uc_float_button_show_left_red = 0x60050062;
        public static final int dlhm_uc_float_button_show_right = 0x60050063;
        public static final int dlhm_uc_float_button_show_right_red = 0x60050064;
        public static final int dlhm_uc_red_packet = 0x60050069;
        public static final int dlhm_user_center_bg = 0x60050071;
        public static final int dlhm_usercenter = 0x60050072;
        public static final int dlhm_usercenter_select = 0x60050073;
        public static final int dlhm_usercenter_selector = 0x60050074;
        public static final int dlhm_wechat_login_button_bg = 0x60050075;
        public static final int dlhm_wechat_login_logo = 0x60050076;
        public static final int dlhm_white_round_bg = 0x60050077;
    }
    public static final class id {
        private id() {}

        public static final int checkBox = 0x60060004;
        public static final int close = 0x60060005;
        public static final int close2 = 0x60060006;
        public static final int container = 0x60060007;
        public static final int descLayout = 0x60060008;
        public static final int dlhm_account_login = 0x60060009;
        public static final int dlhm_account_root = 0x6006000a;
        public static final int dlhm_agreement_check = 0x6006000b;
        public static final int dlhm_back = 0x6006000c;
        public static final int dlhm_bind_next_time = 0x6006000d;
        public static final int dlhm_bind_now = 0x6006000e;
        public static final int dlhm_bt_wechat_login = 0x6006000f;
        public static final int dlhm_btn_login = 0x60060010;
        public static final int dlhm_cb_pwd = 0x60060011;
        public static final int dlhm_dl_account_tips = 0x60060012;
        public static final int dlhm_et_account = 0x60060013;
        public static final int dlhm_et_mobile = 0x60060014;
        public static final int dlhm_et_password = 0x60060015;
        public static final int dlhm_et_phone = 0x60060016;
        public static final int dlhm_et_pwd1 = 0x60060017;
        public static final int dlhm_et_pwd2 = 0x60060018;
        public static final int dlhm_et_verify = 0x60060019;
        public static final int dlhm_fl_title = 0x6006001a;
        public static final int dlhm_forget_pwd = 0x6006001d;
        public static final int dlhm_grid_view = 0x6006001e;
        public static final int dlhm_iv_all_role = 0x6006001f;
        public static final int dlhm_iv_clear = 0x60060020;
        public static final int dlhm_iv_clear2 = 0x60060021;
        public static final int dlhm_iv_close = 0x60060022;
        public static final int dlhm_iv_drop = 0x60060023;
        public static final int dlhm_iv_logo = 0x60060024;
        public static final int dlhm_iv_pwd_clear = 0x60060025;
        public static final int dlhm_iv_service = 0x60060026;
        public static final int dlhm_ll_ = 0x60060027;
        public static final int dlhm_ll_all_role = 0x60060028;
        public static final int dlhm_ll_check = 0x60060029;
        public static final int dlhm_load = 0x6006002a;
        public static final int dlhm_login_qq = 0x60060039;
        public static final int dlhm_login_wx = 0x6006003a;
        public static final int dlhm_other_login = 0x6006003b;
        public static final int dlhm_phone_login = 0x6006003c;
        public static final int dlhm_prevent_tips_root = 0x6006003d;
        public static final int dlhm_role_list = 0x6006003f;
        public static final int dlhm_select_account_date = 0x60060040;
        public static final int dlhm_select_account_del = 0x60060041;
        public static final int dlhm_select_account_icon = 0x60060042;
        public static final int dlhm_select_account_text = 0x60060043;
        public static final int dlhm_text = 0x60060044;
        public static final int dlhm_third_login_base = 0x60060045;
        public static final int dlhm_third_login_root = 0x60060046;
        public static final int dlhm_third_login_switch = 0x60060047;
        public static final int dlhm_tmp_msg = 0x60060048;
        public static final int dlhm_tourist_login = 0x60060049;
        public static final int dlhm_tv_account = 0x6006004a;
        public static final int dlhm_tv_appeal = 0x6006004b;
        public static final int dlhm_tv_auth = 0x6006004c;
        public static final int dlhm_tv_cancle = 0x6006004e;
        public static final int dlhm_tv_close = 0x6006004f;
        public static final int dlhm_tv_continue_game = 0x60060050;
        public static final int dlhm_tv_enter = 0x60060051;
        public static final int dlhm_tv_exit_game = 0x60060052;
        public static final int dlhm_tv_finish = 0x60060053;
        public static final int dlhm_tv_get_verify = 0x60060055;
        public static final int dlhm_tv_know = 0x60060056;
        public static final int dlhm_tv_lately_login = 0x60060057;
        public static final int dlhm_tv_load_fail = 0x60060058;
        public static final int dlhm_tv_login = 0x60060059;
        public static final int dlhm_tv_next = 0x6006005a;
        public static final int dlhm_tv_phone = 0x6006005b;
        public static final int dlhm_tv_privacy = 0x6006005c;
        public static final int dlhm_tv_real_name = 0x6006005d;
        public static final int dlhm_tv_tips = 0x6006005e;
        public static final int dlhm_tv_title = 0x60060060;
        public static final int dlhm_tv_user_agreement = 0x60060061;
        public static final int dlhm_tv_verify = 0x60060062;
        public static final int drakhorse_sure_root = 0x60060063;
        public static final int hongbao_close1 = 0x60060065;
        public static final int hongbao_close2 = 0x60060066;
        public static final int iv_close = 0x60060068;
        public static final int iv_login_phone = 0x60060069;
        public static final int iv_login_wechat = 0x6006006a;
        public static final int ll = 0x6006006c;
        public static final int ll_prevent_root = 0x6006006d;
        public static final int loading_view_line_1 = 0x6006006f;
        public static final int loading_view_line_2 = 0x60060070;
        public static final int loading_view_line_3 = 0x60060071;
        public static final int loading_view_line_4 = 0x60060072;
        public static final int progressBar = 0x6006007d;
        public static final int radioGroup = 0x6006007f;
        public static final int rb1 = 0x60060080;
        public static final int rb2 = 0x60060081;
        public static final int rb3 = 0x60060082;
        public static final int rf_root_title = 0x60060083;
        public static final int rl_prevent_root = 0x60060084;
        public static final int tv_level = 0x60060088;
        public static final int tv_permission_hint = 0x60060089;
        public static final int tv_role = 0x6006008a;
        public static final int tv_service = 0x6006008b;
        public static final int tv_trip = 0x6006008c;
        public static final int view_line = 0x6006008d;
        public static final int webView = 0x6006008e;
        public static final int web_loading_view = 0x6006008f;
        public static final int webview = 0x60060090;
    }
    public static final class layout {
        private layout() {}

        public static final int dlhm_activity_account_login = 0x60070004;
        public static final int dlhm_activity_forget_password = 0x60070005;
        public static final int dlhm_activity_hongbao = 0x60070006;
        public static final int dlhm_activity_login = 0x60070007;
        public static final int dlhm_activity_minigame = 0x60070008;
        public static final int dlhm_activity_pay = 0x60070009;
        public static final int dlhm_activity_permision = 0x6007000a;
        public static final int dlhm_activity_phone_login = 0x6007000b;
        public static final int dlhm_activity_select_account = 0x6007000c;
        public static final int dlhm_activity_set_password = 0x6007000d;
        public static final int dlhm_activity_wechat = 0x6007000e;
        public static final int dlhm_dialog_common_webview = 0x6007000f;
        public static final int dlhm_dialog_del_account_tip = 0x60070010;
        public static final int dlhm_dialog_exit = 0x60070011;
        public static final int dlhm_dialog_hongbao = 0x60070012;
        public static final int dlhm_dialog_hongbaov2 = 0x60070013;
        public static final int dlhm_dialog_notice = 0x60070014;
        public static final int dlhm_dialog_pay_prevent = 0x60070015;
        public static final int dlhm_dialog_prevent_tips = 0x60070016;
        public static final int dlhm_dialog_sink = 0x60070018;
        public static final int dlhm_dialog_third = 0x60070019;
        public static final int dlhm_fragment_permision_hint = 0x6007001c;
        public static final int dlhm_layout_alert_tmp = 0x6007001f;
        public static final int dlhm_layout_operators_login = 0x60070020;
        public static final int dlhm_layout_title = 0x60070021;
        public static final int dlhm_loading_line_view = 0x60070022;
        public static final int dlhm_pay_tips = 0x60070027;
        public static final int dlhm_progress_dialog = 0x60070028;
        public static final int dlhm_role_item = 0x60070029;
        public static final int dlhm_select_account_item = 0x6007002a;
        public static final int dlhm_select_account_list_item = 0x6007002b;
        public static final int dlhm_select_account_popup = 0x6007002c;
        public static final int dlhm_windows_trip = 0x6007002d;
    }
    public static final class string {
        private string() {}

        public static final int app_name = 0x60080000;
        public static final int dlhm_cancel = 0x60080001;
        public static final int dlhm_change_icon = 0x60080002;
        public static final int dlhm_choose_photo = 0x60080003;
        public static final int dlhm_device_no_relation_app = 0x60080004;
        public static final int dlhm_float_close_hint_text = 0x60080005;
        public static final int dlhm_float_open_hint_text = 0x60080007;
        public static final int dlhm_no_apk_parser = 0x60080013;
        public static final int dlhm_no_call_app = 0x60080014;
        public static final int dlhm_take_photo = 0x60080015;
        public static final int dlhm_vip_save_album = 0x60080016;
        public static final int dlhm_webview_content_load_fail = 0x60080017;
        public static final int dlhm_webview_content_loading = 0x60080018;
    }
    public static final class style {
        private style() {}

        public static final int AppTheme = 0x60090000;
        public static final int dlhmTranslucenceDialogStyle = 0x60090001;
        public static final int h_Line = 0x60090002;
        public static final int sdk_simple_dialog = 0x60090004;
        public static final int sdk_simple_dialog_fuzzy = 0x60090005;
        public static final int simple_dialog = 0x60090006;
        public static final int simple_dialog2 = 0x60090007;
        public static final int style_title3 = 0x60090008;
        public static final int v_Line = 0x60090009;
    }
    public static final class styleable {
        private styleable() {}

        public static final int[] RoundedWebView = { 0x60020000, 0x60020001 };
        public static final int RoundedWebView_corner_radius = 0;
        public static final int RoundedWebView_corners = 1;
    }
}
