/*
 * Handles a pick from a temperature list. The choice value 1, 2 or 3 decides whether items[which]
 * becomes lowTemp, nowTemp or highTemp, and then the weather is redisplayed.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class TestChoiceClickListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    final int choice;
    final String[] items;

    TestChoiceClickListener(TestActivity activity, int choice, String[] items) {
        this.activity = activity;
        this.choice = choice;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other choice value changes no field but still reaches showWeather(false).
        if (choice == 1)
            activity.lowTemp = items[which];
        else if (choice == 2)
            activity.nowTemp = items[which];
        else if (choice == 3)
            activity.highTemp = items[which];
        activity.showWeather(false);
    }
}
