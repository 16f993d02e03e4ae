/*
 * Handles the server's firmware version reply for the DFU screen. When result is "1" and isupdate
 * is "yes", it stores the latest version, download URL, English and Chinese update notes and force
 * flag on the activity. It then starts the version check only if the server version is higher than
 * the band version held in BleService. Every other outcome, including a network error, shows a
 * toast and finishes the activity.
 */
package com.melrenia.fitlive.ble;

import android.content.Context;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

class VersionCheckRequest extends BaseRequest {
    final BleDfuActivity activity;

    VersionCheckRequest(BleDfuActivity activity, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.log("请求服务器版本结果---------------",response.toString());
        if ("1".equals(response.optString("result"))) {
            System.out.println("DFU 测试结果001 = result" + response);

            // latestVersion is stored before the isupdate check, so it is set even when no update
            // follows.
            activity.latestVersion = response.optString("firmware_new_version");
            if (response.optString("isupdate").equals("yes")) {
                activity.firmwareUrl = response.optString("firmware_download");
                activity.updateMessageEn = response.optString("update_content_en");

                activity.updateMessageZh = response.optString("update_content_zh_cn");
                activity.forceUpdateFlag = response.optString("force_update");
                System.out.println("DFU 测试结果001 = version = " + activity.latestVersion);
                System.out.println("DFU 测试结果001 = downloadAddress = " + activity.firmwareUrl);

                //查看服务器版本号是否大于手环版本号
                System.out.println("固件升级 08 手环管理 = version = " + activity.latestVersion);
                // Both band values must be at least 1 for an update. For example, server "12"
                // against band 11 starts the check, but against band 12 it does not.
                // Integer.valueOf throws NumberFormatException on a non-numeric version.
                if (BleService.deviceType >= 1 && BleService.deviceVersion >= 1 && Integer.valueOf(activity.latestVersion) >= 1
                        && Integer.valueOf(activity.latestVersion) > BleService.deviceVersion) {
                    System.out.println("固件升级 08 手环管理 需要升级 ");
                    activity.startVersionCheck();
                } else {
                    System.out.println("固件升级 08 手环管理 不需要升级 ");
                    Toast.makeText(activity, activity.getString(R.string.already_new), Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.already_new), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } else {
            // A result other than "1", including a missing one (optString gives ""), is treated
            // the same as no update.
            Toast.makeText(activity, activity.getString(R.string.already_new), Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        // A failed request also closes the screen, after a network-error toast.
        Toast.makeText(activity, activity.getString(R.string.net_worse_try_again), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
