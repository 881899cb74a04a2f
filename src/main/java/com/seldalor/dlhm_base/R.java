package com.seldalor.dlhm_base;

public final class R {

    public static final class attr {
        public static final int corner_radius = 1610743808;

        private attr() {
        }
    }

    public static final class color {
        public static final int dlhm_main_color = 1610809363;
        public static final int dlhm_permission_bg_color = 1610809364;
        public static final int dlhm_permission_button_color = 1610809365;
        public static final int dlhm_progress_bar_center_color = 1610809366;
        public static final int dlhm_progress_bar_end_color = 1610809367;

        private color() {
        }
    }

    public static final class drawable {
        public static final int dlhm_progress_bar_bg = 1610940493;

        private drawable() {
        }
    }

    public static final class id {
        public static final int webView = 1611006094;

        private id() {
        }
    }

    public static final class layout {
        public static final int dlhm_dialog_common_webview = 1611071503;
        public static final int dlhm_progress_dialog = 1611071528;

        private layout() {
        }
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

        private string() {
        }
    }

    public static final class style {
        public static final int sdk_simple_dialog = 1611202564;
        public static final int sdk_simple_dialog_fuzzy = 1611202565;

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
