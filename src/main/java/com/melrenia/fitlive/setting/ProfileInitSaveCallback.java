/*
 * Handles the server reply to saving the first-time profile. On a result of "1" it stores the
 * submitted fields in preferences and copies a non-empty height and weight into the user settings.
 * It then picks blood pressure calibration values from the level, may turn on metric units, opens
 * the home screen and closes this one. Any other result or a network error only shows a toast. The
 * six strings are captured at construction, so what is saved is what was sent, not what the screen
 * shows later.
 */
package com.melrenia.fitlive.setting;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;

class ProfileInitSaveCallback extends BaseRequest {

    final ProfileInitActivity activity;
    final String username;
    final String birthday;
    final String height;
    final String weight;
    final String sex;
    final String level;

    /**
     * Parameters s to s5 map in order to username, birthday, height, weight, sex and level.
     */
    ProfileInitSaveCallback(final ProfileInitActivity activity, Context context,
            Response.Listener listener, Response.ErrorListener errorListener, String s,
            String s1, String s2, String s3, String s4, String s5)
    {
        super(context, listener, errorListener);
        this.activity = activity;
        username = s;
        birthday = s1;
        height = s2;
        weight = s3;
        sex = s4;
        level = s5;
    }

    @Override
    public void onResponse(JSONObject response) {
        if ("1".equals(response.optString("result"))) {
            PrefsUtil.putString(context, "username", username);
            PrefsUtil.putString(context, "birthday", birthday);
            PrefsUtil.putString(context, "height", height);
            PrefsUtil.putString(context, "weight", weight);
            PrefsUtil.putString(context, "sex", sex);
            // Null, empty and "0" are skipped, so an unset height leaves the existing setting; any
            // other text must parse as an integer or Integer.valueOf throws.
            if (height != null && !height.equals("") && !height.equals("0")) {
                activity.userSettings.setHeight(Integer.valueOf(height).intValue());
            }
            if (weight != null && !weight.equals("") && !weight.equals("0")) {
                activity.userSettings.setWeight(Integer.valueOf(weight).intValue());
            }
            // default blood pressure reference values for the chosen level
            if (Integer.valueOf(level).intValue() == 0) {
                activity.userSettings.setCalibrationSystolic(90);
                activity.userSettings.setCalibrationDiastolic(55);
            } else if (Integer.valueOf(level).intValue() == 1) {
                activity.userSettings.setCalibrationSystolic(100);
                activity.userSettings.setCalibrationDiastolic(65);
            } else if (Integer.valueOf(level).intValue() == 3) {
                activity.userSettings.setCalibrationSystolic(140);
                activity.userSettings.setCalibrationDiastolic(80);
            } else if (Integer.valueOf(level).intValue() == 4) {
                activity.userSettings.setCalibrationSystolic(160);
                activity.userSettings.setCalibrationDiastolic(90);
            } else {
                activity.userSettings.setCalibrationSystolic(120);
                activity.userSettings.setCalibrationDiastolic(70);
            }
            // intentType must not be null here; only "1" changes the unit setting, and no value in
            // this code turns metric off.
            if (activity.intentType.equals("1")){
                activity.userSettings.setMetric(true);
            }
            // The home screen is started before finish, so the task still has a screen to show
            // when this one closes.
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
            Toast.makeText(context, R.string.info_entry_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
    }
}
