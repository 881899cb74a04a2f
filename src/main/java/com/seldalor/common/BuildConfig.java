package com.seldalor.common;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.seldalor.common";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "";
    public static final int VERSION_CODE = -1;
    // Custom fields from build.gradle:

    //CDN相关地址
    public static final String STATIC_CDN_HTTP_HOST = "https://static-https.platform.example/";

    //网游平台链接
    public static final String GAME_AIDLHM_BASE_URL_HTTP = "https://game.platform.example/";

    //主站域名链接
    public static final String M_AIDLHM_BASE_URL_HTTP = "https://m.platform.example/";

    //注册、登录、找回密码等地址
    public static final String MEMBER_BASE_URL_HTTP = "https://member.platform.example/v2/";

    //数据上报相关地址
    public static final String DATA_HTTP_BASE_URL_HTTP = "https://data.platform.example/";

    //支付相关地址
    public static final String MEMBER_PAY_BASE_URL_HTTP = "https://pays.platform.example/v1/";

    //用户中心相关地址
    public static final String USER_CENTER_BASE = "https://spirit.platform.example/";

    //游戏中心相关的地址
    public static final String HD_API_HTTP = "https://hd.portal.example/api";

    //客服相关的地址
    public static final String KEFU_BASE_URL_HTTP = "https://kefu.platform.example/";

    //日志上报地址
    public static final String ELOG_URL_STRING = "https://elog.platform.example/";

    //IM相关的地址
    public static final String IM_BASE_URL = "https://im.chat.example";

    //WebSocket回调地址
    public static final String WEB_SOCKET_IP = "wss://server.platform.example:18310/mini";

    //版本
    public static final String FLAVOR = "xiyouOnline";
    public static final String FLAVOR_env = "online";
    public static final String FLAVOR_sdk = "xiyou";
    public static final int SDK_TYPE_DL = 1;
    public static final int SDK_TYPE_XUANFEI = 2;
    public static final int SDK_TYPE_HUANYUE = 2;
    public static final int SDK_TYPE_LIANDONG = 2;
    public static final int SDK_TYPE_FX = 2;
    public static final int SDK_TYPE_XIYOU = 2;
    public static final int SDK_TYPE = 2;

    //公司id
    public static final int COMPANY_ID_DL = 1;
    public static final int COMPANY_ID_XUANFEI = 2;
    public static final int COMPANY_ID_HUANYUE = 3;
    public static final int COMPANY_ID_LIANDONG = 4;
    public static final int COMPANY_ID_FX = 5;
    public static final int COMPANY_ID = 1;

    //协议
    public static final String AGREEMENT_URL_STRING = "notice/detail?n_id=627&hide_top=1";
    public static final String PRIVATE_URL_STRING = "notice/detail?n_id=628&hide_top=1";

    //数据库存储目录，相对于data的目录
    public static final byte[] DB_DIR = {46, 100, 97, 108, 97, 110};

    public static final String SDK_NAME = "AssembleXiyou";
}
