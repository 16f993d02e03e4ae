/*
 * Holds fixed build values for the app: debug flag, application id, build type, empty flavor, and
 * version code and name.
 */
package com.melrenia.fitlive;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melrenia.fitlive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "1.0.39";
}
