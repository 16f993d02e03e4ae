/*
 * Switches the exercise record screen between its day, week and month views when a tab is
 * selected. Each selection runs one fragment transaction. All fragments the activity holds are
 * hidden, and then the chosen one is shown. On first use it is instead created, added to the
 * shared container under a tag, and stored back on the activity, so later selections reuse it
 * rather than building a new one.
 */
package com.melrenia.fitlive.home.exercise;

import android.support.v4.app.FragmentTransaction;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melrenia.fitlive.R;

class RecordTabListener implements OnTabSelectListener {
    final ExerciseRecordActivity activity;

    RecordTabListener(ExerciseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelect(int position) {
        FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
        activity.hideFragments(transaction);
        // Positions 0, 1 and 2 map to day, week and month; any other position commits with every
        // fragment hidden.
        switch (position) {
            case 0:
                if (activity.dayFragment != null) {
                    transaction.show(activity.dayFragment);
                } else {
                    activity.dayFragment = new RecordDayFragment();
                    transaction.add(R.id.frame_excise_container, activity.dayFragment, "recordDayFragment");
                }
                break;
            case 1:
                if (activity.weekFragment != null) {
                    transaction.show(activity.weekFragment);
                } else {
                    activity.weekFragment = new RecordWeekFragment();
                    transaction.add(R.id.frame_excise_container, activity.weekFragment, "recordWeekFragment");
                }
                break;
            case 2:
                if (activity.monthFragment != null) {
                    transaction.show(activity.monthFragment);
                } else {
                    activity.monthFragment = new RecordMonthFragment();
                    transaction.add(R.id.frame_excise_container, activity.monthFragment, "recordMonthFragment");
                }
                break;
        }
        // commitAllowingStateLoss lets a tab switch go through even after the activity's state has
        // been saved, at the cost of that change possibly not being restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabReselect(int i) {

    }
}
