/*
 * Drives third-party sign-in for EasyLoginActivity. onStart shows a wait dialog. onComplete pulls
 * the user id, token, name and avatar URL out of the returned map and passes them, with the
 * platform's own key names, to requestEasyLogin. onError and onCancel hide the dialog and show a
 * toast.
 */
package com.melrenia.fitlive;

import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.melrenia.fitlive.dialog.WaitDialog;

import java.util.Map;

class ThirdPartyAuthListener implements UMAuthListener {
    final EasyLoginActivity activity;

    ThirdPartyAuthListener(EasyLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 授权开始的回调 可以用来初始化dialog
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {
        // A new WaitDialog replaces whatever the field held. The same field is hidden later by
        // onError, onCancel and the login response listener.
        activity.userInfoManager = new WaitDialog(activity.context);
        activity.userInfoManager.show(activity.getString(R.string.loading0));// 启动时的加载框
        System.out.println("第三方登录 监听方法 = onStart");
    }

    /**
     * 授权完成的回调 可以用来去取数据和关闭dialog
     */
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        System.out.println("第三方登录 监听方法 = onComplete() = platform  = " + platform.toString());
        // The enum's toString becomes the platform value passed to requestEasyLogin.
        String Um_platform = platform.toString();
        String Um_uid = "";// 用户id
        String Um_token = "";// access_token
        String Um_head_name = "";
        String Um_head_url = "";
        // Keys are matched exactly, and keys not listed are ignored. Both "access_token" and
        // "accessToken" fill the token, so if a map carries both, the one iterated last wins.
        for (String key : data.keySet()) {
            if (key.equals("uid")) {
                Um_uid = data.get(key);
            } else if (key.equals("access_token") || key.equals("accessToken")) {
                Um_token = data.get(key);
            } else if (key.equals("name")) {
                Um_head_name = data.get(key);
            } else if (key.equals("iconurl")) {
                Um_head_url = data.get(key);
            }
        }
        System.out.println("第三方登录 监听方法 = Um_platform  = " + Um_platform);
        System.out.println("第三方登录 监听方法 = Um_uid  = " + Um_uid);
        // the access token itself is not logged
        System.out.println("第三方登录 监听方法 = Um_token  = " + (Um_token != null && !Um_token.isEmpty() ? "***" : ""));
        System.out.println("第三方登录 监听方法 = Um_head_name  = " + Um_head_name);
        System.out.println("第三方登录 监听方法 = Um_head_url  = " + Um_head_url);

        // A key present with a null value leaves null here; these checks turn any null into an
        // empty string so requestEasyLogin never receives null.
        if (Um_uid == null) {
            Um_uid = "";
        }
        if (Um_token == null) {
            Um_token = "";
        }
        if (Um_head_name == null) {
            Um_head_name = "";
        }
        if (Um_head_url == null) {
            Um_head_url = "";
        }

        // Each supported platform passes its own pair of key names from the activity along with
        // the values. For example, for WEIXIN the uid goes with weixinOnlyIdKey and the token with
        // weixinTokenKey.
        switch (platform) {

            case QQ://QQ
                activity.requestEasyLogin(Um_head_name, Um_head_url, Um_platform, activity.qqOnlyIdKey, Um_uid, activity.qqTokenKey, Um_token);
                break;
            case FACEBOOK://FACEBOOK
                activity.requestEasyLogin(Um_head_name, Um_head_url, Um_platform, activity.facebookOnlyIdKey, Um_uid, activity.facebookTokenKey, Um_token);
                break;
            case TWITTER:
                activity.requestEasyLogin(Um_head_name, Um_head_url, Um_platform, activity.twitterOnlyIdKey, Um_uid, activity.twitterTokenKey, Um_token);
                break;
            case LINKEDIN:
                activity.requestEasyLogin(Um_head_name, Um_head_url, Um_platform, activity.linkedinOnlyIdKey, Um_uid, activity.linkedinTokenKey, Um_token);
                break;
            case WEIXIN://微信
                activity.requestEasyLogin(Um_head_name, Um_head_url, Um_platform, activity.weixinOnlyIdKey, Um_uid, activity.weixinTokenKey, Um_token);
                break;
            // Any other platform makes no login request.
            default:
                break;
        }


    }

    /**
     * 授权失败的回调 可以关闭dialog
     */
    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
        System.out.println("第三方登录 监听方法 = onError");
        activity.userInfoManager.hide();
        Toast.makeText(activity, activity.getString(R.string.privilege_grant_failed), Toast.LENGTH_SHORT).show();  //授权失败
    }

    /**
     * 授权取消的回调 可以关闭dialog
     */
    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        System.out.println("第三方登录 监听方法 = onCancel");
        activity.userInfoManager.hide();
        Toast.makeText(activity, activity.getString(R.string.authorization_cancel), Toast.LENGTH_SHORT).show();  //授权已取消
    }
}
