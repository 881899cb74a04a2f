package com.seldalor.module_usercenter_api;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.seldalor.module_usercenter_api";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "xiyouOnline";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from product flavor: xiyou
  public static final String FLAVOR_sdk = "xiyou";
  // Field from product flavor: online
  public static final String FLAVOR_env = "online";
}
