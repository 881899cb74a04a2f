package com.seldalor.vip_unit;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int corner_radius = 0x60020000;
    }

    public static final class color {
        private color() {

        }

        public static final int dlhm_main_color = 0x60030013;

        public static final int dlhm_permission_bg_color = 0x60030014;

        public static final int dlhm_permission_button_color = 0x60030015;

        public static final int dlhm_progress_bar_center_color = 0x60030016;

        public static final int dlhm_progress_bar_end_color = 0x60030017;
    }

    public static final class drawable {
        private drawable() {

        }

        public static final int dlhm_progress_bar_bg = 0x6005004d;
    }

    public static final class id {
        private id() {

        }

        public static final int webView = 0x6006008e;
    }

    public static final class layout {
        private layout() {

        }

        public static final int dlhm_dialog_common_webview = 0x6007000f;

        public static final int dlhm_progress_dialog = 0x60070028;
    }

    public static final class string {
        private string() {

        }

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
        private style() {

        }

        public static final int sdk_simple_dialog = 0x60090004;

        public static final int sdk_simple_dialog_fuzzy = 0x60090005;
    }

    public static final class styleable {
        private styleable() {

        }

        public static final int[] RoundedWebView = {
                0x60020000, 0x60020001
        };

        public static final int RoundedWebView_corner_radius = 0;

        public static final int RoundedWebView_corners = 1;
    }
}
