/*
 * Holds the plugin's static settings: fixed constants, colors, a list of optional parameter names,
 * and keys and server addresses that are read once from the native library plugin_phone when their
 * holder class is first used. configDebugMode stores its url argument in flag.isTest. Each getter
 * in keys and net_config reads flag.isTest on every call, so it follows the latest configDebugMode
 * call whenever the holder class was loaded. If native loading fails, those keys and addresses
 * stay empty strings.
 */
package com.bramelio.plugin.conf;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.utils.NativeUtils;

import java.util.ArrayList;

public final class PluginConfig {

    public static final String plugin_name = "agg_android";

    public static final String plugin_version = "2.0.0";

    public static Context context = null;

    //可选参数
    public static ArrayList<String> optional_params = new ArrayList<String>();

    static {
        // Filled once during class initialization with eleven names; the list is public and
        // mutable, so a change by any caller is seen by all later readers.
        optional_params.add("$change");
        optional_params.add("payChannelType");
        optional_params.add("mhtOrderTimeOut");
        optional_params.add("outputType");
        optional_params.add("mhtOrderDetail");
        optional_params.add("mhtCharset");
        optional_params.add("mhtLimitPay");
        optional_params.add("mhtSubAppId");
        optional_params.add("mhtReserved");
        optional_params.add("consumerId");
        optional_params.add("consumerName");
    }

    /**
     * url is stored without a range check, so a value outside 0 to 3 falls to each getter's
     * default branch and selects production values; for example, 7 gives rsa_key and bramelio_url.
     */
    public static void configDebugMode(boolean isDebug,boolean isViewDebug,int url) {
        LogUtils.configTagPrefix = "bramelio";
        LogUtils.configAllowLog = isDebug;
        view_config.debugView = isViewDebug;
        flag.isTest = url;
    }

    public static final class constant {

        public static final String qqPackageName = "com.tencent.mobileqq";

        public static final String wechatPackageName = "com.tencent.mm";

        public static final String RSA_version = "1.0";

        public static final String deviceType = "01";

    }

    public static final class flag {

        /**
         * Values 1, 2 and 3 select non-production entries, and each getter maps them differently.
         */
        public static int isTest = 0; //0正式

    }

    public static final class keys {

        //RSA-key
        private final static String rsa_key;

        private final static String rsa_test_key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1MLevZ7IPgEcx9hQANi1s/jqAYSk//uRoXBXixhMBAj/F07g/PgvFOZ79mR0E8pT1Jhyj1WN/HlahIYenieciJ1P/L8KHZoZR0hKeZ4K8g951AaZbL5B1HnrPpggZ8rNgeo0TsoK3uaWC9eSRW6zEhSR8hE/EE7CrI+eUlji8dFm3kw6MwUfbZpfH/+fePLijTMWl9KL8Nmb+kYjYtQdjiaee/IjNdjnrxlMFJ1ymXU0v4BvCn9uc7JL0PiHDwpyjtYZPX+wtimRNzOfuyXrZr/7yElKnsO3q/OmQ6cmC9qUyf0iaIGbtnVknZtVmozvFMLjxQGUK+z/hGk09pZ0SQIDAQAB";

        //md5-key
        private final static String md5_key;

        //从native库读取，失败时为空串
        static {
            // Defaults are set before the try so the final fields always receive a value; if the
            // second lookup throws, a first value already read is still kept.
            String md5K = "";
            String rsaK = "";
            try {
                System.loadLibrary("plugin_phone");
                md5K = NativeUtils.getContent("MK");
                rsaK = NativeUtils.getContent("RSAK");
            } catch (Throwable e) {
            }
            md5_key = md5K;
            rsa_key = rsaK;
        }

        /**
         * Cases 1, 2 and 3 return the embedded test key; 0 and any other value return the native
         * key, which is empty if loading failed.
         */
        public static String getRSAKey() {
            switch (flag.isTest) {
                case 1:
                case 2:
                case 3:
                    return rsa_test_key;
                case 0:
                default:
                    return rsa_key;
            }
        }

        /**
         * Ignores flag.isTest and returns the same value in every mode.
         */
        public static String getMd5Key() { return md5_key; }

    }

    public static class color {
        /**
         * Packed ARGB ints computed once when color is first used; the strings have no alpha part,
         * so the colors are fully opaque.
         */
        public final static int thin_black = Color.parseColor("#1E2130"); //浅黑色
        public final static int black = Color.parseColor("#2E3A4B"); //深黑色
        public final static int white = Color.parseColor("#F5F7F9"); //白色
        public final static int gray = Color.parseColor("#D8D8D8"); //灰色

        public final static int default_bgcolor = Color.WHITE;

    }

    public static class style {
        public final static int loading_style = 3;
    }

    public static class view_config {

        public static boolean  debugView = false;

    }


    public static class net_config {

        private static final String bramelio_url;
        private static final String bramelio_test_url;

        private static final String bramelio_sk001_url;
        private static final String bramelio_sk001_test_url;
        private static final String bramelio_sk001_vz_test_url;
        private static final String bramelio_sk001_plan_url;

        private static final String bramelio_sk_exce_url = "https://pay.bramelio.cn/sdk/syncException";
        private static final String bramelio_sk_exce_test_url = "https://dby.bramelio.cn/api/payment/sdk/syncException";
        private static final String bramelio_sk_exce_plan_url = "https://pay.bramelio.cn/api_release/sdk/syncException";

        //服务器地址从native库读取，失败时为空串
        static {
            // Unlike keys, a failure here writes an error log entry; lookups that finished before
            // the throw keep their values.
            String url1 = "";
            String url1plan = "";
            String url1test = "";
            String url1vztest = "";
            String url2 = "";
            String url2test = "";
            try {
                System.loadLibrary("plugin_phone");
                url1 = NativeUtils.getContent("ISU");
                url1plan = NativeUtils.getContent("ISPU");
                url1test = NativeUtils.getContent("ISTU");
                url1vztest = NativeUtils.getContent("ISVZTU");
                url2 = NativeUtils.getContent("IU");
                url2test = NativeUtils.getContent("ITU");
            } catch (Throwable e) {
                Log.e("bramelio error", "\u83b7\u53d6\u670d\u52a1\u5668\u5730\u5740\u5931\u8d25");
            }
            bramelio_sk001_url = url1;
            bramelio_sk001_test_url = url1test;
            bramelio_sk001_plan_url = url1plan;
            bramelio_sk001_vz_test_url = url1vztest;
            bramelio_url = url2;
            bramelio_test_url = url2test;
        }


        //报错日志接口
        public static String getExceptionUrl(){
            // Mode 1 has its own exception endpoint, modes 2 and 3 share the test one, and the
            // rest use production; these addresses are fixed strings, so they exist even without
            // the native library.
            switch (flag.isTest) {
                case 1:
                    return bramelio_sk_exce_plan_url;
                case 2:
                case 3:
                    return bramelio_sk_exce_test_url;
                default:
                    return bramelio_sk_exce_url;
            }

        }

        //交易
        public static String getBrameLioUrl() {

            // Mode 1 shares the production address with mode 0, unlike the other two URL getters.
            switch (flag.isTest) {
                case 0:
                case 1:
                    return bramelio_url;
                case 2:
                case 3:
                    return bramelio_test_url;
                default:
                    return bramelio_url;
            }

        }

        public static String getNewGetVoucherUrl() {
            // The only getter with a distinct native address for each of the four modes; any of
            // them may be empty.
            switch (flag.isTest) {
                case 0:
                    return bramelio_sk001_url;
                case 1:
                    return bramelio_sk001_plan_url;
                case 2:
                    return bramelio_sk001_test_url;
                case 3:
                    return bramelio_sk001_vz_test_url;
                default:
                    return bramelio_sk001_url;
            }

        }

    }

}
