package com.seldalor.addiction;

public final class R {

    public static final class attr {
        public static final int corner_radius = 1610743808;
        public static final int corners = 1610743809;

        private attr() {
        }
    }

    public static final class color {
        public static final int darkhorse_line_color = 1610809344;
        public static final int darkhorse_main_color = 1610809345;
        public static final int darkhorse_second_color = 1610809346;
        public static final int darkhorse_white = 1610809347;
        public static final int dlhm_color_444444 = 1610809348;
        public static final int dlhm_color_a2a2a2 = 1610809349;
        public static final int dlhm_color_bfbfbf = 1610809350;
        public static final int dlhm_color_cfcfcf = 1610809351;
        public static final int dlhm_commom_color_hint = 1610809352;
        public static final int dlhm_commom_color_text = 1610809353;
        public static final int dlhm_main_color = 1610809363;
        public static final int dlhm_permission_bg_color = 1610809364;
        public static final int dlhm_permission_button_color = 1610809365;
        public static final int dlhm_progress_bar_center_color = 1610809366;
        public static final int dlhm_progress_bar_end_color = 1610809367;
        public static final int dlhm_white = 1610809368;
        public static final int xiyou_light_red = 1610809370;
        public static final int xiyou_red = 1610809371;

        private color() {
        }
    }

    public static final class dimen {
        public static final int button_corner = 1610874880;
        public static final int dlhm_root_height = 1610874881;
        public static final int dlhm_root_width = 1610874882;
        public static final int title_2 = 1610874883;
        public static final int view_choose_text = 1610874910;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int back = 1610940424;
        public static final int dlhm_agree_icon = 1610940426;
        public static final int dlhm_arrow_down = 1610940427;
        public static final int dlhm_arrow_hongbao_down = 1610940428;
        public static final int dlhm_arrow_hongbao_right = 1610940429;
        public static final int dlhm_arrow_up = 1610940430;
        public static final int dlhm_bg_input = 1610940431;
        public static final int dlhm_bg_white_border_light_blue = 1610940433;
        public static final int dlhm_bg_white_border_light_gray = 1610940434;
        public static final int dlhm_common_radius = 1610940435;
        public static final int dlhm_del_account_dialog_bg = 1610940436;
        public static final int dlhm_disagree_icon = 1610940437;
        public static final int dlhm_exit_button_blue = 1610940438;
        public static final int dlhm_exit_button_red = 1610940439;
        public static final int dlhm_float_tips_bg = 1610940443;
        public static final int dlhm_hongbao = 1610940444;
        public static final int dlhm_hongbao_select = 1610940445;
        public static final int dlhm_hongbao_selector = 1610940446;
        public static final int dlhm_hongbao_toolbar = 1610940447;
        public static final int dlhm_icon_clear = 1610940448;
        public static final int dlhm_icon_close_black = 1610940449;
        public static final int dlhm_icon_phone = 1610940450;
        public static final int dlhm_icon_qq = 1610940451;
        public static final int dlhm_icon_right = 1610940452;
        public static final int dlhm_icon_tourist = 1610940453;
        public static final int dlhm_icon_user = 1610940454;
        public static final int dlhm_icon_verification = 1610940455;
        public static final int dlhm_icon_wx = 1610940456;
        public static final int dlhm_kefu_icon = 1610940457;
        public static final int dlhm_left_icon_black = 1610940458;
        public static final int dlhm_left_icon_black2 = 1610940459;
        public static final int dlhm_login_acount_icon = 1610940475;
        public static final int dlhm_login_action_tip = 1610940476;
        public static final int dlhm_login_agree_check = 1610940477;
        public static final int dlhm_login_button_bg = 1610940478;
        public static final int dlhm_login_checkbox_password = 1610940479;
        public static final int dlhm_login_input_bg = 1610940480;
        public static final int dlhm_login_phone_icon = 1610940481;
        public static final int dlhm_minigame_hide_l = 1610940482;
        public static final int dlhm_minigame_hide_r = 1610940483;
        public static final int dlhm_minigame_show = 1610940484;
        public static final int dlhm_operatos_login_btn_bg = 1610940485;
        public static final int dlhm_password_eye_hide = 1610940486;
        public static final int dlhm_password_eye_show = 1610940487;
        public static final int dlhm_permison_stortage_icon = 1610940488;
        public static final int dlhm_permission_bg = 1610940489;
        public static final int dlhm_permission_button_bg = 1610940490;
        public static final int dlhm_permission_hint_bg = 1610940491;
        public static final int dlhm_permission_imei_icon = 1610940492;
        public static final int dlhm_progress_bar_bg = 1610940493;
        public static final int dlhm_pwd_icon = 1610940494;
        public static final int dlhm_right_icon_enter = 1610940495;
        public static final int dlhm_role_text_bg = 1610940496;
        public static final int dlhm_select_account_icon_default = 1610940497;
        public static final int dlhm_select_account_icon_expand = 1610940498;
        public static final int dlhm_select_account_list_item_bg = 1610940499;
        public static final int dlhm_select_account_pop_bg = 1610940500;
        public static final int dlhm_selector_color_btn = 1610940501;
        public static final int dlhm_service = 1610940502;
        public static final int dlhm_service_select = 1610940503;
        public static final int dlhm_service_selector = 1610940504;
        public static final int dlhm_tail_l = 1610940505;
        public static final int dlhm_tail_r = 1610940506;
        public static final int dlhm_tail_red_l = 1610940507;
        public static final int dlhm_tail_red_r = 1610940508;
        public static final int dlhm_third_login_bg = 1610940509;
        public static final int dlhm_third_login_open_icon = 1610940510;
        public static final int dlhm_tourist_icon = 1610940511;
        public static final int dlhm_uc_float_button_show = 1610940513;
        public static final int dlhm_uc_float_button_show_left_red = 1610940514;
        public static final int dlhm_uc_float_button_show_right = 1610940515;
        public static final int dlhm_uc_float_button_show_right_red = 1610940516;
        public static final int dlhm_uc_red_packet = 1610940521;
        public static final int dlhm_user_center_bg = 1610940529;
        public static final int dlhm_usercenter = 1610940530;
        public static final int dlhm_usercenter_select = 1610940531;
        public static final int dlhm_usercenter_selector = 1610940532;
        public static final int dlhm_wechat_login_button_bg = 1610940533;
        public static final int dlhm_wechat_login_logo = 1610940534;
        public static final int dlhm_white_round_bg = 1610940535;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back = 1611005954;
        public static final int checkBox = 1611005956;
        public static final int close = 1611005957;
        public static final int close2 = 1611005958;
        public static final int container = 1611005959;
        public static final int descLayout = 1611005960;
        public static final int dlhm_account_login = 1611005961;
        public static final int dlhm_account_root = 1611005962;
        public static final int dlhm_agreement_check = 1611005963;
        public static final int dlhm_back = 1611005964;
        public static final int dlhm_bind_next_time = 1611005965;
        public static final int dlhm_bind_now = 1611005966;
        public static final int dlhm_bt_wechat_login = 1611005967;
        public static final int dlhm_btn_login = 1611005968;
        public static final int dlhm_cb_pwd = 1611005969;
        public static final int dlhm_dl_account_tips = 1611005970;
        public static final int dlhm_et_account = 1611005971;
        public static final int dlhm_et_mobile = 1611005972;
        public static final int dlhm_et_password = 1611005973;
        public static final int dlhm_et_phone = 1611005974;
        public static final int dlhm_et_pwd1 = 1611005975;
        public static final int dlhm_et_pwd2 = 1611005976;
        public static final int dlhm_et_verify = 1611005977;
        public static final int dlhm_fl_title = 1611005978;
        public static final int dlhm_forget_pwd = 1611005981;
        public static final int dlhm_grid_view = 1611005982;
        public static final int dlhm_iv_all_role = 1611005983;
        public static final int dlhm_iv_clear = 1611005984;
        public static final int dlhm_iv_clear2 = 1611005985;
        public static final int dlhm_iv_close = 1611005986;
        public static final int dlhm_iv_drop = 1611005987;
        public static final int dlhm_iv_logo = 1611005988;
        public static final int dlhm_iv_pwd_clear = 1611005989;
        public static final int dlhm_iv_service = 1611005990;
        public static final int dlhm_ll_ = 1611005991;
        public static final int dlhm_ll_all_role = 1611005992;
        public static final int dlhm_ll_check = 1611005993;
        public static final int dlhm_load = 1611005994;
        public static final int dlhm_login_qq = 1611006009;
        public static final int dlhm_login_wx = 1611006010;
        public static final int dlhm_other_login = 1611006011;
        public static final int dlhm_phone_login = 1611006012;
        public static final int dlhm_prevent_tips_root = 1611006013;
        public static final int dlhm_real_name_dialog = 1611006014;
        public static final int dlhm_role_list = 1611006015;
        public static final int dlhm_select_account_date = 1611006016;
        public static final int dlhm_select_account_del = 1611006017;
        public static final int dlhm_select_account_icon = 1611006018;
        public static final int dlhm_select_account_text = 1611006019;
        public static final int dlhm_text = 1611006020;
        public static final int dlhm_third_login_base = 1611006021;
        public static final int dlhm_third_login_root = 1611006022;
        public static final int dlhm_third_login_switch = 1611006023;
        public static final int dlhm_tmp_msg = 1611006024;
        public static final int dlhm_tourist_login = 1611006025;
        public static final int dlhm_tv_account = 1611006026;
        public static final int dlhm_tv_appeal = 1611006027;
        public static final int dlhm_tv_auth = 1611006028;
        public static final int dlhm_tv_cancle = 1611006030;
        public static final int dlhm_tv_close = 1611006031;
        public static final int dlhm_tv_continue_game = 1611006032;
        public static final int dlhm_tv_enter = 1611006033;
        public static final int dlhm_tv_exit_game = 1611006034;
        public static final int dlhm_tv_finish = 1611006035;
        public static final int dlhm_tv_get_verify = 1611006037;
        public static final int dlhm_tv_know = 1611006038;
        public static final int dlhm_tv_lately_login = 1611006039;
        public static final int dlhm_tv_load_fail = 1611006040;
        public static final int dlhm_tv_login = 1611006041;
        public static final int dlhm_tv_next = 1611006042;
        public static final int dlhm_tv_phone = 1611006043;
        public static final int dlhm_tv_privacy = 1611006044;
        public static final int dlhm_tv_real_name = 1611006045;
        public static final int dlhm_tv_tips = 1611006046;
        public static final int dlhm_tv_tips_title = 1611006047;
        public static final int dlhm_tv_title = 1611006048;
        public static final int dlhm_tv_user_agreement = 1611006049;
        public static final int dlhm_tv_verify = 1611006050;
        public static final int drakhorse_sure_root = 1611006051;
        public static final int hongbao_close1 = 1611006053;
        public static final int hongbao_close2 = 1611006054;
        public static final int iv_close = 1611006056;
        public static final int iv_login_phone = 1611006057;
        public static final int iv_login_wechat = 1611006058;
        public static final int ll = 1611006060;
        public static final int ll_prevent_root = 1611006061;
        public static final int loading_view_line_1 = 1611006063;
        public static final int loading_view_line_2 = 1611006064;
        public static final int loading_view_line_3 = 1611006065;
        public static final int loading_view_line_4 = 1611006066;
        public static final int progressBar = 1611006077;
        public static final int radioGroup = 1611006079;
        public static final int rb1 = 1611006080;
        public static final int rb2 = 1611006081;
        public static final int rb3 = 1611006082;
        public static final int rf_root_title = 1611006083;
        public static final int rl_prevent_root = 1611006084;
        public static final int top = 1611006087;
        public static final int tv_level = 1611006088;
        public static final int tv_permission_hint = 1611006089;
        public static final int tv_role = 1611006090;
        public static final int tv_service = 1611006091;
        public static final int tv_trip = 1611006092;
        public static final int view_line = 1611006093;
        public static final int webView = 1611006094;
        public static final int web_loading_view = 1611006095;
        public static final int webview = 1611006096;

        private id() {
        }
    }

    public static final class layout {
        public static final int dlhm_activity_account_login = 1611071492;
        public static final int dlhm_activity_forget_password = 1611071493;
        public static final int dlhm_activity_hongbao = 1611071494;
        public static final int dlhm_activity_login = 1611071495;
        public static final int dlhm_activity_minigame = 1611071496;
        public static final int dlhm_activity_pay = 1611071497;
        public static final int dlhm_activity_permision = 1611071498;
        public static final int dlhm_activity_phone_login = 1611071499;
        public static final int dlhm_activity_select_account = 1611071500;
        public static final int dlhm_activity_set_password = 1611071501;
        public static final int dlhm_activity_wechat = 1611071502;
        public static final int dlhm_dialog_common_webview = 1611071503;
        public static final int dlhm_dialog_del_account_tip = 1611071504;
        public static final int dlhm_dialog_exit = 1611071505;
        public static final int dlhm_dialog_hongbao = 1611071506;
        public static final int dlhm_dialog_hongbaov2 = 1611071507;
        public static final int dlhm_dialog_notice = 1611071508;
        public static final int dlhm_dialog_pay_prevent = 1611071509;
        public static final int dlhm_dialog_prevent_tips = 1611071510;
        public static final int dlhm_dialog_realname = 1611071511;
        public static final int dlhm_dialog_sink = 1611071512;
        public static final int dlhm_dialog_third = 1611071513;
        public static final int dlhm_fragment_permision_hint = 1611071516;
        public static final int dlhm_layout_alert_tmp = 1611071519;
        public static final int dlhm_layout_operators_login = 1611071520;
        public static final int dlhm_layout_title = 1611071521;
        public static final int dlhm_loading_line_view = 1611071522;
        public static final int dlhm_pay_tips = 1611071527;
        public static final int dlhm_progress_dialog = 1611071528;
        public static final int dlhm_role_item = 1611071529;
        public static final int dlhm_select_account_item = 1611071530;
        public static final int dlhm_select_account_list_item = 1611071531;
        public static final int dlhm_select_account_popup = 1611071532;
        public static final int dlhm_windows_trip = 1611071533;
        public static final int realname_activity = 1611071534;
        public static final int realname_result_activity = 1611071535;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 1611137024;
        public static final int dlhm_cancel = 1611137025;
        public static final int dlhm_change_icon = 1611137026;
        public static final int dlhm_choose_photo = 1611137027;
        public static final int dlhm_device_no_relation_app = 1611137028;
        public static final int dlhm_float_close_hint_text = 1611137029;
        public static final int dlhm_float_open_hint_text = 1611137031;
        public static final int dlhm_no_apk_parser = 1611137043;
        public static final int dlhm_no_call_app = 1611137044;
        public static final int dlhm_take_photo = 1611137045;
        public static final int dlhm_vip_save_album = 1611137046;
        public static final int dlhm_webview_content_load_fail = 1611137047;
        public static final int dlhm_webview_content_loading = 1611137048;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 1611202560;
        public static final int dlhmTranslucenceDialogStyle = 1611202561;
        public static final int h_Line = 1611202562;
        public static final int sdk_simple_dialog = 1611202564;
        public static final int sdk_simple_dialog_fuzzy = 1611202565;
        public static final int simple_dialog = 1611202566;
        public static final int simple_dialog2 = 1611202567;
        public static final int style_title3 = 1611202568;
        public static final int v_Line = 1611202569;

        private style() {
        }
    }

    public static final class styleable {
        public static final int RoundedWebView_corner_radius = 0;
        public static final int RoundedWebView_corners = 1;
        public static final int[] RoundedWebView = {1610743808, 1610743809};

        private styleable() {
        }
    }

    private R() {
    }
}
