package com.melrenia.fitlive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.setting.ProfileInitActivity;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

class EasyLoginSuccessListener extends BaseRequest {
    final SplashActivity activity;

    EasyLoginSuccessListener(SplashActivity activity, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        String result = response.optString("result");
        // the response carries the password, so only the result code is logged
        System.out.println("英文自动登录 = result = " + result);
        LogUtils.log("SplashActivity", result);
        if ("1".equals(result)) {
            //登录成功
            try {
                activity.spareU = response.getJSONObject("data").getString("c_uid");
                activity.spareV = response.getJSONObject("data").getString("c_name");
                activity.spareW = response.getJSONObject("data").getString("c_birthday");
                activity.spareX = response.getJSONObject("data").getString("c_height");
                activity.spareY = response.getJSONObject("data").getString("c_weight");
                activity.spareZ = response.getJSONObject("data").getString("c_sex");
                activity.spareA = response.getJSONObject("data").getString("c_mobile");
                activity.spareB = response.getJSONObject("data").getString("c_ydmb");
                activity.spareC = response.getJSONObject("data").getString("c_nick");
                activity.spareD = response.getJSONObject("data").getString("c_crt_tm");
                activity.spareE = response.getJSONObject("data").getString("c_password");

                activity.spareF = response.getJSONObject("data").getString("c_blood_pressure_level");
                activity.spareG = response.getJSONObject("data").getString("c_calibration_heart");
                activity.spareH = response.getJSONObject("data").getString("c_calibration_diastolic");
                activity.spareI = response.getJSONObject("data").getString("c_calibration_systolic");
                System.out.println("登陆返回 = blood_level = " + activity.spareF);
                System.out.println("登陆返回 = calibration_heart = " + activity.spareG);
                System.out.println("登陆返回 = calibration_systolic = " + activity.spareI);
                System.out.println("登陆返回 = calibration_diastolic = " + activity.spareH);

                if (response.optJSONObject("data").optString("c_wear_way") != null) {
                    if (response.optJSONObject("data").optString("c_wear_way").equals("0")) {
                        activity.settings.setWearWay(0);
                    } else {
                        activity.settings.setWearWay(1);
                    }
                }
                if (activity.spareX != null && !activity.spareX.equals("") && !activity.spareX.equals("0")) {
                    activity.settings.setHeight((int) Float.parseFloat(activity.spareX));
                }
                if (activity.spareY != null && !activity.spareY.equals("") && !activity.spareY.equals("0")) {
                    activity.settings.setWeight((int) Float.parseFloat(activity.spareY));
                }

                if (activity.spareG != null && !activity.spareG.equals("")) {
                    activity.settings.setCalibrationHeart(Integer.valueOf(activity.spareG));
                } else {
                    activity.settings.setCalibrationHeart(70);
                }
                if (activity.spareI != null && !activity.spareI.equals("")) {
                    activity.settings.setCalibrationSystolic(Integer.valueOf(activity.spareI));
                } else {
                    activity.settings.setCalibrationSystolic(120);
                }
                if (activity.spareH != null && !activity.spareH.equals("")) {
                    activity.settings.setCalibrationDiastolic(Integer.valueOf(activity.spareH));
                } else {
                    activity.settings.setCalibrationDiastolic(70);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            PrefsUtil.putString(context, "uid", activity.spareU);
            PrefsUtil.putString(context, "username", activity.spareV);
            PrefsUtil.putString(context, "birthday", activity.spareW);
            PrefsUtil.putString(context, "height", activity.spareX);
            PrefsUtil.putString(context, "weight", activity.spareY);
            PrefsUtil.putString(context, "sex", activity.spareZ);
            PrefsUtil.putString(context, "mobile", activity.spareA);
            PrefsUtil.putString(context, "calory_target", activity.spareB);
            PrefsUtil.putString(context, "nickname", activity.spareC);
            PrefsUtil.putString(context, "year", activity.spareD);
            PrefsUtil.putString(context, "password", activity.spareE);
            if (activity.spareX == null || activity.spareX.equals("") || activity.spareX.equals("10")) {

                Intent intent = new Intent(activity, ProfileInitActivity.class);
                Bundle init_bundle = new Bundle();
                init_bundle.putString("intent_type", "0");
                init_bundle.putString("intent_name", "");
                intent.putExtras(init_bundle);

                activity.startActivity(intent);
                activity.appManager.finishAll();
            } else {
                activity.startActivity(new Intent(activity, HomeActivity.class));
                activity.appManager.finishAll();
            }
        } else {
            activity.loginPending = true;
            if (activity.retryCount > 0) {
                activity.autoLogin();
            } else {
                // 重试用完，进入登录页
                activity.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        activity.loginPending = true;
        if (activity.retryCount > 0) {
            activity.autoLogin();
        } else {
            // 重试用完，进入登录页
            activity.handler.sendEmptyMessage(1);
        }
        System.out.println("英文自动登录error = " + error.toString());
        LogUtils.log("SplashActivity", "error");
    }
}
