/*
 * Handles the server's reply to a health-data upload from EcgMeasure. The reply is logged, and
 * only a result of "1" leads on to uploading the calibration heart rate, systolic and diastolic
 * values held in the screen's settings. Network errors are only logged, so nothing further is sent
 * after a failed upload.
 */
package com.melrenia.fitlive.healthy;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

class EcgSaveCallback extends BaseRequest {

    final EcgMeasure measure;

    EcgSaveCallback(EcgMeasure m, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        measure = m;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtils.log("EcgMeasure", response.toString());
        System.out.println("上传健康数据 下发  = " + response.toString());
        String res = response.optString("result");
        // Any result other than "1", including a missing one, takes the failure branch and sends
        // nothing more.
        if( "1".equals(res)) {
            System.out.println("健康 = 后台返回成功！");
            measure.uploadCalibration(measure.uid, measure.settings.getCalibrationHeart(), measure.settings.getCalibrationSystolic(), measure.settings.getCalibrationDiastolic());
        } else {
            System.out.println("健康 = 后台返回失败");
        }
    }

    @Override
    public void onError(VolleyError error) {
        LogUtils.log("EcgMeasure", "error");
        System.out.println("健康 = 后台错误");
    }

}
