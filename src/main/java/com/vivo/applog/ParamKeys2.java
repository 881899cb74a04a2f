/*
 * Constant parameter keys kept in one place so every user spells a key the same way.
 * AppInfoProvider extends this interface and inherits them. Changing a value changes every lookup
 * that uses the constant.
 */
package com.vivo.applog;

/**
 * 封装Key值，方便统一管理
 */
public interface ParamKeys2 {
    String VID = "vid";
    String PID = "pid";
    String PN = "pn";
    String OAID = "oaid";
    String RESOLUTION = "resolution";
    String OS_VERSION = "osVersion";
    String OS_API = "osApi";
    String OS_NAME = "os_name";
    String PRODUCT = "product";
    String DEVICE_MODEL = "deviceModel";
    String IM = "im";
    String APP_ID = "s_appId";
    String AVN = "avn";
    String AVC = "avc";
    String SVN = "svn";
    String SVC = "svc";
    String APP_COM = "app_com";
    String APP_PACKAGE = "appPackage";
    String REPORT_COUNT = "reportCount";
    String SRC_ID = "srcId";
    String UT = "ut";
    String PT = "pt";
    String PT_V = "pt_v";
    String INSTALL_REFERRER = "installReferrer";
    String VAID = "vaid";
    String DTYPE = "dtype";
    String ELAPSED_TIME = "elapsedtime";
    String DEBUG = "debug";
    String SE = "se";
    String SOURCE = "source";
    String ID_LIST = "idList";
}
