/*
 * Hosts the day, week and month sleep fragments in one container and switches between them with a
 * segmented tab bar, creating each fragment the first time its tab is chosen and afterwards only
 * hiding or showing it. Fragments are looked up by fixed tags, so after the activity is recreated
 * the instances the FragmentManager restored are reused instead of added again. It also keeps a
 * sleep target split into hour and minute text, with 8 and 30 as the fallback, replaced by values
 * returned from another activity.
 */
package com.melrenia.fitlive.home.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.StringUtils;
import com.melrenia.fitlive.util.DateUtils;

/**
 * @Description:睡眠记录页面
 */
public class SleepRecordActivity extends FragmentActivity implements View.OnClickListener
{

	private TextView titleText;
	private ImageButton backButton;
	private ImageButton rightButton;
	private AppManager appManager;
	private Context context;
	private SegmentTabLayout segmentTabLayout;
	private String[] tabTitles;
	private TextView rightTitleText;
	private LinearLayout rightLayout;
	private String todaySleepTarget;
	private String targetSleepHour;
	private String targetSleepMin;
	FragmentManager fragmentManager;
	private static int MONTH_TAB = 2;
	SleepDayRecordFragment dayFragment;
	SleepWeekRecordFragment weekFragment;
	SleepMonthRecordFragment monthFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_record);
		fragmentManager = getSupportFragmentManager();
		// Registering with AppManager lets the back button finish this activity through the same
		// manager.
		appManager = AppManager.getInstance();
		appManager.addActivity(this);
		context = this;
		todaySleepTarget = PrefsUtil.getString(context, "todaySleepTarget", "");
		LogUtils.d("睡眠目标：", todaySleepTarget);
		// A missing or zero target falls back to 8 hours 30 minutes.
		if (StringUtils.isEmptyOrZero(todaySleepTarget))
		{
			targetSleepHour = "8";
			targetSleepMin = "30";
		}
		else
		{
			targetSleepHour = DateUtils.getHourPart(todaySleepTarget);
			targetSleepMin = DateUtils.getMinutePart(todaySleepTarget);
		}
		tabTitles = new String[] { getString(R.string.day), getString(R.string.week), getString(R.string.month) };
		initView();
		// Tag look-ups find fragments the manager restored; on a fresh start all three are null.
		dayFragment = (SleepDayRecordFragment) fragmentManager.findFragmentByTag("sleepDayRecordFragment");
		weekFragment = (SleepWeekRecordFragment) fragmentManager.findFragmentByTag("sleepWeekRecordFragment");
		monthFragment = (SleepMonthRecordFragment) fragmentManager.findFragmentByTag("sleepMonthRecordFragment");
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Every existing fragment is hidden first, so only the day view is visible when the page
		// opens.
		hideAllFragments(fragmentTransaction);
		if (dayFragment != null)
		{
			fragmentTransaction.show(dayFragment);
		}
		else
		{
			dayFragment = new SleepDayRecordFragment();
			fragmentTransaction.add(R.id.rl_sleep_container, dayFragment, "sleepDayRecordFragment");
		}
		// commitAllowingStateLoss lets the commit run even after state was saved, accepting that
		// this change may be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
		segmentTabLayout = (SegmentTabLayout) findViewById(R.id.my_segment_record_item_date);
		segmentTabLayout.setTabData(tabTitles);
		// Tab choices go to SleepRecordTabListener, which is given this activity; tab 0 is
		// selected to match the day fragment shown above.
		segmentTabLayout.setOnTabSelectListener(new SleepRecordTabListener(this));
		segmentTabLayout.setCurrentTab(0);
	}

	private void initView()
	{
		rightTitleText = (TextView) findViewById(R.id.public_head_title);
		rightTitleText.setText(getString(R.string.title_sleep));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		rightLayout = (LinearLayout) findViewById(R.id.public_regiht);
		rightLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.public_head_back:
			appManager.finishActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all fragments, then shows the chosen one or creates it under the same tag onCreate
	 * searches for; a position outside 0 to 2 leaves every fragment hidden.
	 */
	void switchTab(int tabPosition)
	{
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideAllFragments(fragmentTransaction);
		switch (tabPosition)
		{
		case 0:// 日	
			if (dayFragment != null)
			{
				fragmentTransaction.show(dayFragment);
			}
			else
			{
				dayFragment = new SleepDayRecordFragment();
				fragmentTransaction.add(R.id.rl_sleep_container, dayFragment, "sleepDayRecordFragment");
			}
			break;
		case 1:// 周
			if (weekFragment != null)
			{
				fragmentTransaction.show(weekFragment);
			}
			else
			{
				weekFragment = new SleepWeekRecordFragment();
				fragmentTransaction.add(R.id.rl_sleep_container, weekFragment, "sleepWeekRecordFragment");
			}
			break;
		case 2:// 月
			if (monthFragment != null)
			{
				fragmentTransaction.show(monthFragment);
			}
			else
			{
				monthFragment = new SleepMonthRecordFragment();
				fragmentTransaction.add(R.id.rl_sleep_container, monthFragment, "sleepMonthRecordFragment");
			}
			break;
		default:
			break;
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Null checks skip fragments never created; it only queues hide calls, so the caller must
	 * commit the transaction.
	 */
	void hideAllFragments(FragmentTransaction fragmentTransaction)
	{
		if (dayFragment != null)
		{
			fragmentTransaction.hide(dayFragment);
		}
		if (weekFragment != null)
		{
			fragmentTransaction.hide(weekFragment);
		}
		if (monthFragment != null)
		{
			fragmentTransaction.hide(monthFragment);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result replaces the target hour and minute text.
		if (resultCode == RESULT_OK)
		{
			targetSleepHour = data.getStringExtra("target_sleep_hour");
			targetSleepMin = data.getStringExtra("target_sleep_min");
		}
	}

}
