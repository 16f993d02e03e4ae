/*
 * Handles the reply to the splash screen's automatic login request. On a result of "1" it copies
 * the profile fields from the reply's "data" object into the SplashActivity, applies wear way,
 * height, weight and calibration values to the activity's settings, and stores the profile and
 * password through PrefsUtil. It then opens either ProfileInitActivity or HomeActivity and calls
 * appManager.finishAll(). On any other result, or on a network error, it sets loginPending and
 * either calls autoLogin again while retryCount is above zero or sends message 1 to the activity's
 * handler.
 */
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
    /**
     * The login result is written into this activity's fields; its settings, handler and
     * appManager are used to act on that result.
     */
    final SplashActivity activity;

    EasyLoginSuccessListener(SplashActivity activity, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // optString gives an empty string when "result" is missing, so a reply without a code goes
        // to the retry branch.
        String result = response.optString("result");
        // the response carries the password, so only the result code is logged
        System.out.println("英文自动登录 = result = " + result);
        LogUtils.log("SplashActivity", result);
        if ("1".equals(result)) {
            //登录成功
            try {
                // getString throws JSONException on the first missing key. That skips the
                // remaining assignments and every settings update, but the PrefsUtil writes below
                // still run with whatever values the fields hold.
                activity.uid = response.getJSONObject("data").getString("c_uid");
                activity.username = response.getJSONObject("data").getString("c_name");
                activity.birthday = response.getJSONObject("data").getString("c_birthday");
                activity.height = response.getJSONObject("data").getString("c_height");
                activity.weight = response.getJSONObject("data").getString("c_weight");
                activity.sex = response.getJSONObject("data").getString("c_sex");
                activity.mobile = response.getJSONObject("data").getString("c_mobile");
                activity.caloryTarget = response.getJSONObject("data").getString("c_ydmb");
                activity.nickname = response.getJSONObject("data").getString("c_nick");
                activity.createTime = response.getJSONObject("data").getString("c_crt_tm");
                activity.password = response.getJSONObject("data").getString("c_password");

                activity.bloodPressureLevel = response.getJSONObject("data").getString("c_blood_pressure_level");
                activity.calibrationHeart = response.getJSONObject("data").getString("c_calibration_heart");
                activity.calibrationDiastolic = response.getJSONObject("data").getString("c_calibration_diastolic");
                activity.calibrationSystolic = response.getJSONObject("data").getString("c_calibration_systolic");
                System.out.println("登陆返回 = blood_level = " + activity.bloodPressureLevel);
                System.out.println("登陆返回 = calibration_heart = " + activity.calibrationHeart);
                System.out.println("登陆返回 = calibration_systolic = " + activity.calibrationSystolic);
                System.out.println("登陆返回 = calibration_diastolic = " + activity.calibrationDiastolic);

                // When c_wear_way is absent, optString yields "". That is not "0", so wear way 1
                // is chosen.
                if (response.optJSONObject("data").optString("c_wear_way") != null) {
                    if (response.optJSONObject("data").optString("c_wear_way").equals("0")) {
                        activity.settings.setWearWay(0);
                    } else {
                        activity.settings.setWearWay(1);
                    }
                }
                // The value is parsed as a float and truncated, so "172.6" becomes 172. Values of
                // "" and "0" leave the stored setting unchanged. Non-numeric text throws
                // NumberFormatException, which this JSONException handler does not catch.
                if (activity.height != null && !activity.height.equals("") && !activity.height.equals("0")) {
                    activity.settings.setHeight((int) Float.parseFloat(activity.height));
                }
                if (activity.weight != null && !activity.weight.equals("") && !activity.weight.equals("0")) {
                    activity.settings.setWeight((int) Float.parseFloat(activity.weight));
                }

                // Integer.valueOf accepts only whole numbers, so "72.5" would throw. Empty values
                // fall back to defaults of 70 for heart rate, 120 for systolic and 70 for
                // diastolic.
                if (activity.calibrationHeart != null && !activity.calibrationHeart.equals("")) {
                    activity.settings.setCalibrationHeart(Integer.valueOf(activity.calibrationHeart));
                } else {
                    activity.settings.setCalibrationHeart(70);
                }
                if (activity.calibrationSystolic != null && !activity.calibrationSystolic.equals("")) {
                    activity.settings.setCalibrationSystolic(Integer.valueOf(activity.calibrationSystolic));
                } else {
                    activity.settings.setCalibrationSystolic(120);
                }
                if (activity.calibrationDiastolic != null && !activity.calibrationDiastolic.equals("")) {
                    activity.settings.setCalibrationDiastolic(Integer.valueOf(activity.calibrationDiastolic));
                } else {
                    activity.settings.setCalibrationDiastolic(70);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This runs after the try block, even if parsing stopped early.
            PrefsUtil.putString(context, "uid", activity.uid);
            PrefsUtil.putString(context, "username", activity.username);
            PrefsUtil.putString(context, "birthday", activity.birthday);
            PrefsUtil.putString(context, "height", activity.height);
            PrefsUtil.putString(context, "weight", activity.weight);
            PrefsUtil.putString(context, "sex", activity.sex);
            PrefsUtil.putString(context, "mobile", activity.mobile);
            PrefsUtil.putString(context, "calory_target", activity.caloryTarget);
            PrefsUtil.putString(context, "nickname", activity.nickname);
            // The account creation time is stored under the key "year".
            PrefsUtil.putString(context, "year", activity.createTime);
            PrefsUtil.putPassword(context, activity.password);
            // An empty height, or the value "10", counts as a profile that still needs setup. That
            // case opens ProfileInitActivity with intent_type "0" and an empty intent_name. A
            // height of "0" does not match this test and goes to HomeActivity.
            if (activity.height == null || activity.height.equals("") || activity.height.equals("10")) {

                Intent intent = new Intent(activity, ProfileInitActivity.class);
                Bundle init_bundle = new Bundle();
                init_bundle.putString("intent_type", "0");
                init_bundle.putString("intent_name", "");
                intent.putExtras(init_bundle);

                activity.startActivity(intent);
                // The next screen is started first, and then every tracked activity is finished,
                // including this splash screen.
                activity.appManager.finishAll();
            } else {
                activity.startActivity(new Intent(activity, HomeActivity.class));
                activity.appManager.finishAll();
            }
        } else {
            // The retry decision rests only on retryCount. Any change to that count happens inside
            // autoLogin or elsewhere on the activity.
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
        // A transport failure takes the same retry-or-fallback path as a non-"1" result.
        activity.loginPending = true;
        if (activity.retryCount > 0) {
            activity.autoLogin();
        } else {
            // 重试用完，进入登录页
            activity.handler.sendEmptyMessage(1);
        }
        // The error is logged only after the retry or fallback has been triggered.
        System.out.println("英文自动登录error = " + error.toString());
        LogUtils.log("SplashActivity", "error");
    }
}
