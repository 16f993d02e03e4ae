/*
 * Switches the sleep record activity between its day, week and month views: one fragment for each
 * tab position 0, 1 and 2, all placed in rl_sleep_container. Each selection runs one transaction.
 * It hides every fragment, then shows the chosen one if the activity already holds it; otherwise
 * it creates that fragment, stores it in the activity's field and adds it with a tag. Because the
 * fragments are cached in the activity, this listener creates each one at most once, and each
 * keeps its state while hidden.
 */
package com.melrenia.fitlive.home.sleep;

import android.support.v4.app.FragmentTransaction;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melrenia.fitlive.R;

class SleepRecordTabListener implements OnTabSelectListener {
    final SleepRecordActivity activity;

    SleepRecordTabListener(SleepRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelect(int position) {
        FragmentTransaction transaction = this.activity.fragmentManager.beginTransaction();
        // Hiding first means only the selected fragment is visible after the commit; a position
        // other than 0 to 2 leaves them all hidden.
        this.activity.hideAllFragments(transaction);
        switch (position) {
            case 0:
                if (this.activity.dayFragment != null) {
                    transaction.show(this.activity.dayFragment);
                } else {
                    this.activity.dayFragment = new SleepDayRecordFragment();
                    transaction
                            .add(R.id.rl_sleep_container, this.activity.dayFragment, "sleepDayRecordFragment");
                }
                break;
            case 1:
                if (this.activity.weekFragment != null) {
                    transaction.show(this.activity.weekFragment);
                } else {
                    this.activity.weekFragment = new SleepWeekRecordFragment();
                    transaction
                            .add(R.id.rl_sleep_container, this.activity.weekFragment, "sleepWeekRecordFragment");
                }
                break;
            case 2:
                if (this.activity.monthFragment != null) {
                    transaction.show(this.activity.monthFragment);
                } else {
                    this.activity.monthFragment = new SleepMonthRecordFragment();
                    transaction
                            .add(R.id.rl_sleep_container, this.activity.monthFragment, "sleepMonthRecordFragment");
                }
        }

        // Unlike commit, commitAllowingStateLoss does not throw once the activity state has been
        // saved, but the change can then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabReselect(int position) {

    }
}
