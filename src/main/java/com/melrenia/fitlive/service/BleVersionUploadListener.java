/*
 * Callbacks for uploading the band's version to the backend: a result of "1" stores the service's
 * current device JSON in settings as the uploaded version, while any other reply or a Volley error
 * only logs.
 */
package com.melrenia.fitlive.service;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

class BleVersionUploadListener extends BaseRequest {
        final BleService service;

        BleVersionUploadListener(BleService service, Context context,
                Response.Listener<JSONObject> responseListener,
                Response.ErrorListener errorListener) {
            super(context, responseListener, errorListener);
            this.service = service;
        }

        @Override
        public void onSuccess(JSONObject response) {
            System.out.println("ble 得到 上传版本号到后台 result = "
                    + response.toString());
            String resultStr = response.optString("result");
            // Only a result of "1" updates the stored version; every other outcome leaves the
            // previous value in settings.
            if ("1".equals(resultStr)) {
                // The value saved is deviceJson as it stands when the reply arrives.
                service.settings.saveUploadedVersion(service.deviceJson.toString());
                LogUtils.log("BleService", "上传版本号到后台成功");
            } else {
                LogUtils.log("BleService", "上传版本号到后台失败");
            }
        }

        @Override
        public void onError(VolleyError error) {
            LogUtils.log("BleService", "上传手环版本号服务器异常");
        }
    }
