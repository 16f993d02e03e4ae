// Stand-in for Umeng's social sign-in SDK (a sign-in service, not served): there is no platform
// to configure, so the keys the app sets are not used.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setQQZone(String id, String key) {
    }

    public static void setWeixin(String id, String secret) {
    }

    public static void setTwitter(String key, String secret) {
    }
}
