/*
 * Request subclass whose callbacks only log: on success it writes the raw JSON reply to the
 * BleService log and prints one of two lines depending on the result field, and on a Volley error
 * it logs and prints an error line. No service state is changed by either path.
 */
package com.melrenia.fitlive.service;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

/**
     * 离线心电数据
     *
     */
    class BleOfflineHeartListener extends BaseRequest {
        final BleService service;

        BleOfflineHeartListener(BleService service, Context context,
                Response.Listener<JSONObject> responseListener,
                Response.ErrorListener errorListener) {
            super(context, responseListener, errorListener);
            this.service = service;
        }

        @Override
        public void onSuccess(JSONObject response) {
            LogUtils.log("BleService", response.toString());
            // optString turns a numeric 1 into "1" as well, so both forms count as success; a
            // reply without a result field is treated as failure.
            if ("1".equals(response.optString("result"))) {
                System.out.println("离线心电数据 健康 = 后台返回成功！");
            } else {
                System.out.println("离线心电数据 健康 = 后台返回失败");
            }
        }

        @Override
        public void onError(VolleyError error) {
            LogUtils.log("BleService", "error");
            System.out.println("离线心电数据 健康 = 后台错误");
        }

    }
