package com.seldalor.support;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.seldalor.support";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "xiyouOnline";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from product flavor: xiyouOnline
  public static final String FLAVOR_env = "online";
  public static final String FLAVOR_sdk = "xiyou";
}
