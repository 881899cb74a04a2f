package com.vivo.applog;

public final class BuildConfig {
    public final static String VERSION_NAME = "1.0.0.0";
    public final static String PACKAGE_NAME = "com.vivo.applog";
    public final static String BUILD_TYPE = "release";
    
    public final static int VERSION_CODE = 1;
    public final static int SDK_CODE = 1000;

    public final static boolean DEBUG = false;
}
