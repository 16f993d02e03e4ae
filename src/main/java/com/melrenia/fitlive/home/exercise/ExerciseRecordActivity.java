/*
 * Hosts the day, week and month exercise records in one container and switches between them with
 * buttons and a segmented tab bar. Each record fragment is created lazily the first time it is
 * shown. After that it is only hidden or shown, so it keeps its loaded state. Fragments restored
 * by the FragmentManager are found again by their tags. A step target returned through
 * onActivityResult goes to the single registered StepTargetListener, which the day fragment sets
 * to itself.
 */
package com.melrenia.fitlive.home.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.PrefsUtil;

//运动记录
public class ExerciseRecordActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout rightLayout;
    private Intent intent;
    private SegmentTabLayout segmentTabLayout;

    private String[] tabTitles;
    private TextView titleView;
    private String stepTarget;

    private Context context;

    /**
     * Null until first shown or until found by tag after recreation; hideFragments and
     * showFragment rely on null meaning "not yet added".
     */
    RecordDayFragment dayFragment;
    RecordWeekFragment weekFragment;
    RecordMonthFragment monthFragment;
    FragmentManager fragmentManager;
    private static int requestCode = 200;
    private AppManager activityHelper;
    /**
     * Only one listener is kept; a later setStepTargetListener call replaces the earlier one.
     */
    StepTargetListener stepTargetListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_record);
        fragmentManager = getSupportFragmentManager();
        //添加activity管理类
        activityHelper = AppManager.getInstance();
        // Registered with AppManager so the back button can finish it through the same manager.
        activityHelper.addActivity(this);
        context = this;
        // Reads the stored target under key "c_ydmb", with an empty string when none is saved.
        stepTarget = PrefsUtil.getString(context, "c_ydmb", "");
        // The titles must be ready before initViews, which passes them to setTabData.
        tabTitles = new String[] {
                getString(R.string.day),
                getString(R.string.week),
                getString(R.string.month),
        };
        //视图
        initViews();
        // Fragments restored after recreation are looked up by tag; the day view is shown, or added
        // under tag "recordDayFragment" when absent. commitAllowingStateLoss avoids an
        // IllegalStateException after state is saved, at the cost of possibly losing the change on
        // restore.
        dayFragment = (RecordDayFragment) fragmentManager.findFragmentByTag("recordDayFragment");
        weekFragment = (RecordWeekFragment) fragmentManager.findFragmentByTag("recordWeekFragment");
        monthFragment = (RecordMonthFragment) fragmentManager.findFragmentByTag("recordMonthFragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Nothing is hidden on a fresh start; after recreation the restored week and month views
        // are hidden, so only the day view shows.
        hideFragments(fragmentTransaction);
        // Mirrors showFragment(0): reuse the restored day view, else create and add it under its
        // tag.
        if (dayFragment != null) {
            fragmentTransaction.show(dayFragment);
        } else {
            dayFragment = new RecordDayFragment();
            fragmentTransaction.add(R.id.frame_excise_container, dayFragment, "recordDayFragment");
        }
        fragmentTransaction.commitAllowingStateLoss();

    }

    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.title_sport));
        findViewById(R.id.public_head_back).setOnClickListener(this);

        rightLayout = (LinearLayout) this.findViewById(R.id.public_regiht);
        rightLayout.setOnClickListener(this);

        findViewById(R.id.exercise_my_day).setOnClickListener(this);
        findViewById(R.id.exercise_my_week).setOnClickListener(this);
        findViewById(R.id.exercise_my_month).setOnClickListener(this);

        segmentTabLayout = (SegmentTabLayout) findViewById(R.id.new_segment_record_item_date);
        // Tab index 0, 1 and 2 line up with the day, week and month titles and with showFragment's
        // indexes.
        segmentTabLayout.setTabData(tabTitles);
        segmentTabLayout.setOnTabSelectListener(new RecordTabListener(this));
        // Tab 0 matches the day view that onCreate shows.
        segmentTabLayout.setCurrentTab(0);

    }

    @Override
    public void onClick(View v) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (v.getId()) {
            case R.id.public_head_back:
                // Finished through AppManager, so it is also removed from that manager's list.
                activityHelper.finishActivity(this);
                break;
            case R.id.public_regiht:
                break;
            // The day, week and month buttons map to showFragment indexes 0, 1 and 2; showFragment
            // builds and commits its own transaction.
            case R.id.exercise_my_day:
                showFragment(0);
                break;
            case R.id.exercise_my_week:
                showFragment(1);
                break;
            case R.id.exercise_my_month:
                showFragment(2);
                break;
            default:
                break;
        }
    }

    /**
     * Hides every added record view, then shows the requested one or creates and adds it under its
     * tag. For example, the first showFragment(1) creates RecordWeekFragment and adds it as
     * "recordWeekFragment". A later showFragment(1) only shows that same instance. An index
     * outside 0 to 2 leaves all views hidden.
     */
    void showFragment(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                if (dayFragment != null) {
                    fragmentTransaction.show(dayFragment);
                } else {
                    dayFragment = new RecordDayFragment();
                    fragmentTransaction.add(R.id.frame_excise_container, dayFragment, "recordDayFragment");
                }
                break;
            case 1:
                if (weekFragment != null) {
                    fragmentTransaction.show(weekFragment);
                } else {
                    weekFragment = new RecordWeekFragment();
                    fragmentTransaction.add(R.id.frame_excise_container, weekFragment, "recordWeekFragment");
                }
                break;
            case 2:
                if (monthFragment != null) {
                    fragmentTransaction.show(monthFragment);
                } else {
                    monthFragment = new RecordMonthFragment();
                    fragmentTransaction.add(R.id.frame_excise_container, monthFragment, "recordMonthFragment");
                }
                break;
            default:
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Null checks are needed because each view exists only after it was first shown or restored.
     */
    void hideFragments(FragmentTransaction fragmentTransaction) {
        if (dayFragment != null) {
            fragmentTransaction.hide(dayFragment);
        }
        if (weekFragment != null) {
            fragmentTransaction.hide(weekFragment);
        }
        if (monthFragment != null) {
            fragmentTransaction.hide(monthFragment);
        }
    }

    /**
     * Dispatches on resultCode alone, so any child activity returning RESULT_OK is treated as
     * reporting a new step target.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // Reads the extra named "stepTarget" from the returned intent.
                stepTarget = data.getStringExtra("stepTarget");
                // Forwards the target to whichever listener was set last; RecordDayFragment
                // registers itself in its initViews.
                stepTargetListener.onStepTargetChanged(stepTarget);
                break;

            default:
                break;
        }
    }

    public void setStepTargetListener(StepTargetListener listener) {
        stepTargetListener = listener;
    }

    /**
     * Implemented by record views that show the step target, so they can refresh it when the
     * activity receives a new one.
     */
    public interface StepTargetListener {
        void onStepTargetChanged(String stepTarget);
    }
}
