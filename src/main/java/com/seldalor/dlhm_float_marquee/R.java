package com.seldalor.dlhm_float_marquee;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int corner_radius = 0x60020000;

    public static final int mq_scroll_speed = 0x60020002;

    public static final int mq_text_color = 0x60020003;

    public static final int mq_text_size = 0x60020004;

    private attr() {
    }
  }

  public static final class color {
    public static final int dlhm_float_marquee_text_color = 0x6003000a;

    public static final int dlhm_main_color = 0x60030013;

    public static final int dlhm_permission_bg_color = 0x60030014;

    public static final int dlhm_permission_button_color = 0x60030015;

    public static final int dlhm_progress_bar_center_color = 0x60030016;

    public static final int dlhm_progress_bar_end_color = 0x60030017;

    private color() {
    }
  }

  public static final class drawable {
    public static final int dlhm_float_marquee_bg = 0x60050018;

    public static final int dlhm_float_marquee_icon_close = 0x60050019;

    public static final int dlhm_float_marquee_icon_trumpet = 0x6005001a;

    public static final int dlhm_progress_bar_bg = 0x6005004d;

    private drawable() {
    }
  }

  public static final class id {
    public static final int dlhm_float_marquee_iv_close = 0x6006001b;

    public static final int dlhm_float_marquee_view = 0x6006001c;

    public static final int webView = 0x6006008e;

    private id() {
    }
  }

  public static final class layout {
    public static final int dlhm_dialog_common_webview = 0x6007000f;

    public static final int dlhm_float_marquee_layout_content = 0x6007001b;

    public static final int dlhm_progress_dialog = 0x60070028;

    private layout() {
    }
  }

  public static final class string {
    public static final int dlhm_cancel = 0x60080001;

    public static final int dlhm_change_icon = 0x60080002;

    public static final int dlhm_choose_photo = 0x60080003;

    public static final int dlhm_device_no_relation_app = 0x60080004;

    public static final int dlhm_float_close_hint_text = 0x60080005;

    public static final int dlhm_float_marquee_module_name = 0x60080006;

    public static final int dlhm_float_open_hint_text = 0x60080007;

    public static final int dlhm_no_apk_parser = 0x60080013;

    public static final int dlhm_no_call_app = 0x60080014;

    public static final int dlhm_take_photo = 0x60080015;

    public static final int dlhm_vip_save_album = 0x60080016;

    public static final int dlhm_webview_content_load_fail = 0x60080017;

    public static final int dlhm_webview_content_loading = 0x60080018;

    private string() {
    }
  }

  public static final class style {
    public static final int sdk_simple_dialog = 0x60090004;

    public static final int sdk_simple_dialog_fuzzy = 0x60090005;

    private style() {
    }
  }

  public static final class styleable {
    public static final int RoundedWebView_corner_radius = 0;

    public static final int RoundedWebView_corners = 1;

    public static final int DlhmFloatMarqueeView_mq_scroll_speed = 0;

    public static final int DlhmFloatMarqueeView_mq_text_color = 1;

    public static final int DlhmFloatMarqueeView_mq_text_size = 2;

    public static final int[] DlhmFloatMarqueeView = { 
      0x60020002, 0x60020003, 0x60020004
     };

    public static final int[] RoundedWebView = { 
      0x60020000, 0x60020001
     };

    private styleable() {
    }
  }
}
