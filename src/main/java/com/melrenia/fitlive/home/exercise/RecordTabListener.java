package com.melrenia.fitlive.home.exercise;

import android.support.v4.app.FragmentTransaction;

import com.melrenia.fitlive.R;

/**
 * Shows the day, week or month record fragment for the selected tab, creating each one on first
 * use and reusing it after that.
 */
class RecordTabListener implements com.flyco.tablayout.a.b_2 {
    final ExerciseRecordActivity activity;

    RecordTabListener(ExerciseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
        // Called before the switch so only the chosen fragment ends up visible.
        ExerciseRecordActivity.access$1700(activity, transaction);
        switch (position) {
            case 0:
                if (activity.recordDayFragment != null) {
                    transaction.show(activity.recordDayFragment);
                } else {
                    activity.recordDayFragment = new RecordDayFragment();
                    transaction.add(R.id.frame_excise_container, activity.recordDayFragment, "recordDayFragment");
                }
                break;
            case 1:
                if (activity.recordWeekFragment != null) {
                    transaction.show(activity.recordWeekFragment);
                } else {
                    activity.recordWeekFragment = new RecordWeekFragment();
                    transaction.add(R.id.frame_excise_container, activity.recordWeekFragment, "recordWeekFragment");
                }
                break;
            case 2:
                if (activity.recordMonthFragment != null) {
                    transaction.show(activity.recordMonthFragment);
                } else {
                    activity.recordMonthFragment = new RecordMonthFragment();
                    transaction.add(R.id.frame_excise_container, activity.recordMonthFragment, "recordMonthFragment");
                }
                break;
        }
        // Allows the tab switch even after the activity state has been saved, at the risk of the
        // change being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void b(int i) {

    }
}
