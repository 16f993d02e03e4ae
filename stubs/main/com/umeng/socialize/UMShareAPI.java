// Stand-in for Umeng's social sign-in SDK (a sign-in service, not served). There is no platform
// to ask here: getPlatformInfo answers at once with this device's own identity on the chosen
// platform (its Android id), so the app's sign-in code and the backend's account lookup run.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Called at once, before return; the real SDK answers after the platform's sign-in.
        listener.onStart(platform);
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", platform.name().toLowerCase() + "-" + device);
        data.put("access_token", Integer.toHexString((platform.name() + device).hashCode()));
        data.put("name", platform.name().toLowerCase() + " " + device);
        data.put("iconurl", "");
        listener.onComplete(platform, 0, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
