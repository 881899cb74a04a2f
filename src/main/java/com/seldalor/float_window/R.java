package com.seldalor.float_window;

public final class R {
  private R() {}

  public static final class attr {
    public static final int corner_radius = 1610743808;

    private attr() {}
  }

  public static final class color {
    public static final int dlhm_main_color = 1610809363;

    public static final int dlhm_permission_bg_color = 1610809364;

    public static final int dlhm_permission_button_color = 1610809365;

    public static final int dlhm_progress_bar_center_color = 1610809366;

    public static final int dlhm_progress_bar_end_color = 1610809367;

    private color() {}
  }

  public static final class drawable {
    public static final int dlhm_float_tips_bg = 1610940443;

    public static final int dlhm_progress_bar_bg = 1610940493;

    public static final int dlhm_tail_l = 1610940505;

    public static final int dlhm_tail_r = 1610940506;

    public static final int dlhm_tail_red_l = 1610940507;

    public static final int dlhm_tail_red_r = 1610940508;

    public static final int dlhm_uc_default_packet = 1610940512;

    public static final int dlhm_uc_float_button_show = 1610940513;

    public static final int dlhm_uc_float_button_show_left_red = 1610940514;

    public static final int dlhm_uc_float_button_show_right = 1610940515;

    public static final int dlhm_uc_float_button_show_right_red = 1610940516;

    public static final int dlhm_uc_im_hide = 1610940517;

    public static final int dlhm_uc_im_show = 1610940518;

    public static final int dlhm_uc_mail_hide = 1610940519;

    public static final int dlhm_uc_mail_show = 1610940520;

    public static final int dlhm_uc_red_packet = 1610940521;

    public static final int dlhm_uc_red_packet_2 = 1610940522;

    public static final int dlhm_uc_red_packet_2_l = 1610940523;

    public static final int dlhm_uc_red_packet_2_r = 1610940524;

    public static final int dlhm_uc_red_packet_point_1_l = 1610940525;

    public static final int dlhm_uc_red_packet_point_1_r = 1610940526;

    public static final int dlhm_uc_red_packet_point_l = 1610940527;

    public static final int dlhm_uc_red_packet_point_r = 1610940528;

    public static final int dlhm_user_center_bg = 1610940529;

    private drawable() {}
  }

  public static final class id {
    public static final int dlhm_load = 1611005994;

    public static final int dlhm_load_fail_tips = 1611005995;

    public static final int dlhm_tv_back = 1611006029;

    public static final int dlhm_tv_full_screen = 1611006036;

    public static final int tv_trip = 1611006092;

    public static final int webView = 1611006094;

    public static final int webview = 1611006096;

    private id() {}
  }

  public static final class layout {
    public static final int dlhm_dialog_common_webview = 1611071503;

    public static final int dlhm_dialog_user_center = 1611071514;

    public static final int dlhm_progress_dialog = 1611071528;

    public static final int dlhm_windows_trip = 1611071533;

    private layout() {}
  }

  public static final class string {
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

    private string() {}
  }

  public static final class style {
    public static final int sdk_simple_dialog = 1611202564;

    public static final int sdk_simple_dialog_fuzzy = 1611202565;

    private style() {}
  }

  public static final class styleable {
    public static final int[] RoundedWebView = { 1610743808, 1610743809 };

    public static final int RoundedWebView_corner_radius = 0;

    public static final int RoundedWebView_corners = 1;

    private styleable() {}
  }
}
