/*
 * Stores the chosen list index as the weather type string, so index 2 becomes "2", then redisplays
 * the weather with showWeather(false).
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class TestIndexClickListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    TestIndexClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        dialog.dismiss();
        activity.weatherType = String.valueOf(index);
        activity.showWeather(false);
    }
}
