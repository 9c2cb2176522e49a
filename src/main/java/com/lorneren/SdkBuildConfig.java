/*
 * Fixed release constants for the com.lorneren SDK: debug, test, offline and beta flags are false,
 * alongside an app key and version 5.5.9 (code 559).
 */
package com.lorneren;

public final class SdkBuildConfig {
  public static final boolean IS_DEBUG = false;
  public static final String APPLICATION_ID = "com.lorneren";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_TEST = false;
  public static final boolean IS_OFFLINE = false;
  public static final String APP_KEY = "YOUR_APP_KEY";
  public static final int VERSION_CODE = 559;
  public static final String VERSION_NAME = "5.5.9";
  public static final boolean IS_BETA = false;
}
