// Stand-in for Umeng's social sign-in SDK (a sign-in service, not served): the platforms FitLive
// signs in with.
package com.umeng.socialize.bean;

/**
 * Fewer constants than Umeng's enum, so ordinals differ.
 */
public enum SHARE_MEDIA {
    WEIXIN, QQ, LINKEDIN, TWITTER, FACEBOOK
}
