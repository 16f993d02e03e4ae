/*
 * Lists the alarms loaded from AlarmDao, lets the user add alarms (at most five) or edit one in
 * AddAlarmClockActivity, and sends the whole list to the bracelet over BleService. onCreate loads
 * the list once, and the same list object is handed to AlarmClockAdapter, so the adapter sees
 * every later add or replace. onActivityResult turns the editor's result into an AlarmClockItem,
 * changes the list, writes the full list to the bracelet, saves the item, then updates the screen.
 * The list, database and bracelet are changed only while the service is bound and connected.
 * Otherwise only a toast is shown.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.bean.AlarmClockItem;
import com.melrenia.fitlive.button.SwitchButton;
import com.melrenia.fitlive.database.AlarmDao;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.view.DeleteListView;
import com.melrenia.fitlive.view.SlideView;

import java.util.List;

public class AlarmClockActivity extends Activity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	protected static final String TAG = "AlarmClockActivity";
	private Context context;
	private LinearLayout addClockLayout, alarmClockLayout;
	private DeleteListView alarmListView;
	private TextView titleText, alarmSizeText,noAlarmText;
	private LinearLayout noAlarmLayout;
	private RelativeLayout addAlarmLayout;
	private SlideView openSlideView;
	private TextView deleteText;

	private AppManager appManager;
	private String userId;
	private String timeValue,positionValue;
	private int repeatValue;

	private final ServiceConnection serviceConnection = new AlarmClockServiceConnection(this);
	BleService bleService;
	/**
	 * The adapter holds this same list instance, so changes made here appear after
	 * notifyDataSetChanged without building a new adapter.
	 */
	private List<AlarmClockItem> alarmClocks;
	private String weekDayValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_clock);
		context = this;
		appManager = AppManager.getInstance();
		appManager.addActivity(this);
		userId = PrefsUtil.getString(context, "uid", "");
		initViews();
		initData();
		// The DAO is created after initViews, and the list is loaded before the adapter, because
		// refreshAlarmViews reads both the list and the views.
		alarmDao = new AlarmDao(context);
		alarmClocks = alarmDao.getAlarms();
		for (int i = 0; i < alarmClocks.size(); i++) {
			LogUtils.i(TAG, "查询的闹钟为========"+alarmClocks.get(i).toString());
			System.out.println("闹钟问题 = i ="+i+"  item = "+ alarmClocks.get(i).toString());
		}
		alarmAdapter = new AlarmClockAdapter(context, alarmClocks);
		alarmListView.setAdapter(alarmAdapter);
		alarmListView.setOnItemClickListener(this);
		refreshAlarmViews();
	}
	int clickCount = 0;

	AlarmDao alarmDao;;

	private void initViews() {
		alarmClockLayout = (LinearLayout) findViewById(R.id.lin_alarm_clock);
		addAlarmLayout = (RelativeLayout) findViewById(R.id.rl_alarm_add);
		deleteText = (TextView) findViewById(R.id.alarm_clock_delete);
		alarmSizeText = (TextView) findViewById(R.id.alarm_clock_size);
		addClockLayout = (LinearLayout) findViewById(R.id.public_add_clock);
		addClockLayout.setVisibility(View.VISIBLE);
		addClockLayout.setOnClickListener(this);
		alarmListView = (DeleteListView) findViewById(R.id.alarmclock_listview);
		noAlarmText=(TextView)findViewById(R.id.tv_no_alarm_clock);
		noAlarmLayout=(LinearLayout)findViewById(R.id.lin_no_alarm_clock);
		titleText = (TextView) findViewById(R.id.public_head_title);
		titleText.setText(getString(R.string.clock_set));
		findViewById(R.id.public_head_back).setOnClickListener(this);
	}

	private void initData() {

	}
	
	 AlarmClockAdapter alarmAdapter;
	/**
	 * Switches between the list layout and the empty layout based on the list size. The add button
	 * is hidden once five alarms exist, matching the limit in onClick. For example, 3 alarms shows
	 * the list and the add button, 5 hides the add button, and 0 shows only the empty message.
	 */
	final void refreshAlarmViews() {
		alarmSizeText.setText(String.valueOf(alarmClocks.size()));
		if (alarmClocks.size() > 0) {
			if(alarmClocks.size()>=5){				
				addClockLayout.setVisibility(View.GONE);
			}else{				
				addClockLayout.setVisibility(View.VISIBLE);
			}
			alarmClockLayout.setVisibility(View.VISIBLE);
			deleteText.setVisibility(View.VISIBLE);
			alarmListView.setVisibility(View.VISIBLE);
			noAlarmText.setVisibility(View.GONE);
			noAlarmLayout.setVisibility(View.GONE);
		} else {
			alarmClockLayout.setVisibility(View.GONE);
			deleteText.setVisibility(View.GONE);
			alarmListView.setVisibility(View.GONE);
			noAlarmText.setVisibility(View.VISIBLE);
			noAlarmLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_head_back:
			appManager.finishActivity(this);
			break;
		case R.id.public_add_clock:// 添加闹钟

			// Five is the same cap refreshAlarmViews uses to hide the add button, so this toast is
			// only reached if the button is still shown.
			if(alarmClocks.size()>=5){
				Toast.makeText(context, R.string.alarm_full, Toast.LENGTH_SHORT).show();
			}
			else{
				Intent intent = new Intent(context,AddAlarmClockActivity.class);
				// Request code 200 is used for both add and edit; onActivityResult ignores it and
				// tells the two apart by resultCode 300 or 400.
				startActivityForResult(intent, 200);
			}
			break;
		default:
			break;
		}
	}

	class AlarmClockViewHolder {
		public SwitchButton switchButton;
		public TextView timeText;
		public TextView mondayText;
		public TextView tuesdayText;
		public TextView wednesdayText;
		public TextView thursdayText;
		public TextView fridayText;
		public TextView saturdayText;
		public TextView sundayText;
		public ViewGroup holderLayout;
	}

	/**
	 * Binds each alarm to a row wrapped in a SlideView. The row shows the time, the day labels and
	 * the on/off switch, and the adapter tracks which row is slid open.
	 */
	public class AlarmClockAdapter extends BaseAdapter implements SlideView.OnSlideListener {

		private Context context;
		final AlarmClockActivity activity = AlarmClockActivity.this;

		List<AlarmClockItem> alarmItems;

		public AlarmClockAdapter(Context context, List<AlarmClockItem> alarmItems) {
			this.context = context;
			this.alarmItems = alarmItems;
		}

		@Override
		public int getCount() {
			LogUtils.i("MyAlarmClockAdapter", "getCount");
			return alarmItems.size();
		}

		@Override
		public Object getItem(int position) {
			LogUtils.i("MyAlarmClockAdapter", "getItem");
			return alarmItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is always a SlideView made below, and its tag holds the
			// matching view holder.
			SlideView slideView = (SlideView) convertView;
			AlarmClockViewHolder holder;
			if (slideView == null) {
				View itemView = View.inflate(context, R.layout.clock_item, null);
				holder = new AlarmClockViewHolder();
				slideView = new SlideView(context);
				slideView.setContentView(itemView);
				holder.switchButton = (SwitchButton) slideView.findViewById(R.id.sb_clcock);
				holder.timeText = (TextView) slideView.findViewById(R.id.clock_time);
				holder.holderLayout = (ViewGroup) slideView.findViewById(R.id.holder);
				holder.mondayText = (TextView) slideView.findViewById(R.id.tv_clock_monday);
				holder.tuesdayText = (TextView) slideView.findViewById(R.id.tv_clock_tuesday);
				holder.wednesdayText = (TextView) slideView.findViewById(R.id.tv_clock_wednesday);
				holder.thursdayText = (TextView) slideView.findViewById(R.id.tv_clock_thursday);
				holder.fridayText = (TextView) slideView.findViewById(R.id.tv_clock_friday);
				holder.saturdayText = (TextView) slideView.findViewById(R.id.tv_clock_saturday);
				holder.sundayText = (TextView) slideView.findViewById(R.id.tv_clock_sunday);
				slideView.setOnSlideListener(this);
				slideView.setTag(holder);
			} else {
				holder = (AlarmClockViewHolder) slideView.getTag();
			}
			// All day labels are reset first because a recycled row may still show the previous
			// alarm's days.
			holder.mondayText.setVisibility(View.GONE);
			holder.tuesdayText.setVisibility(View.GONE);
			holder.wednesdayText.setVisibility(View.GONE);
			holder.thursdayText.setVisibility(View.GONE);
			holder.fridayText.setVisibility(View.GONE);
			holder.saturdayText.setVisibility(View.GONE);
			holder.sundayText.setVisibility(View.GONE);
			LogUtils.i("MyAlarmClockAdapter", "getView===="+ alarmItems.get(position).weekDay);	
			// In weekDay, a '1' at index 0 hides every day label. Otherwise indexes 1 to 7 map to
			// Monday through Sunday, so weekDay must then have at least eight characters. For
			// example, "01000001" shows Monday and Sunday.
			if (alarmItems.get(position).weekDay.charAt(0) == '1') {
				holder.mondayText.setVisibility(View.GONE);
				holder.tuesdayText.setVisibility(View.GONE);
				holder.wednesdayText.setVisibility(View.GONE);
				holder.thursdayText.setVisibility(View.GONE);
				holder.fridayText.setVisibility(View.GONE);
				holder.saturdayText.setVisibility(View.GONE);
				holder.sundayText.setVisibility(View.GONE);
			
			}
			else{
				
				if (alarmItems.get(position).weekDay.charAt(1) == '1') {
					holder.mondayText.setVisibility(View.VISIBLE);
				}
				else{
					holder.mondayText.setVisibility(View.GONE);
				}
				if (alarmItems.get(position).weekDay.charAt(2) == '1') {
					holder.tuesdayText.setVisibility(View.VISIBLE);
				}
				else{
					holder.tuesdayText.setVisibility(View.GONE);
				}
				if (alarmItems.get(position).weekDay.charAt(3) == '1') {
					holder.wednesdayText.setVisibility(View.VISIBLE);
				}

				else{
					holder.wednesdayText.setVisibility(View.GONE);
				}
				if (alarmItems.get(position).weekDay.charAt(4) == '1') {
					holder.thursdayText.setVisibility(View.VISIBLE);
				}

				else{
					holder.thursdayText.setVisibility(View.GONE);
				}
				if (alarmItems.get(position).weekDay.charAt(5) == '1') {
					holder.fridayText.setVisibility(View.VISIBLE);
				}

				else{
					holder.fridayText.setVisibility(View.GONE);
				}
				if (alarmItems.get(position).weekDay.charAt(6) == '1') {
					holder.saturdayText.setVisibility(View.VISIBLE);
				}

				else{
					holder.saturdayText.setVisibility(View.GONE);
				}
				if (alarmItems.get(position).weekDay.charAt(7) == '1') {
					holder.sundayText.setVisibility(View.VISIBLE);
				}

				else{
					holder.sundayText.setVisibility(View.GONE);
				}
			}

			AlarmClockItem item = alarmItems.get(position);
			// The item keeps a reference to its current row, and the row is closed so a recycled
			// view does not appear slid open for a new item.
			item.setSlideView(slideView);
			item.getSlideView().close();
			// The listener is removed before setChecked below and attached after it, so a toggle
			// caused by binding is not taken for the user's and written to the bracelet.
			holder.switchButton.setOnCheckedChangeListener(null);
			// Bit 7 (value 128) of repeat is the alarm's on/off flag. For example, repeat 133
			// shows the switch on and repeat 5 shows it off.
			if ((item.getRepeat() & (1 << 7)) != 0) {
				holder.switchButton.setChecked(true);
			} else {
				holder.switchButton.setChecked(false);
			}
			holder.switchButton.setOnCheckedChangeListener(new AlarmClockSwitchListener(this, holder, item));
			holder.timeText.setText(item.timeAlarm);
			holder.holderLayout.setOnClickListener(new AlarmClockDeleteListener(this, item));
			return slideView;
		}

		@Override
		public void onSlideOpened(View view, int position) {
			if (openSlideView != null && openSlideView != view) {
				openSlideView.close();
			}

			if (position == 2) {
				openSlideView = (SlideView) view;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("闹钟显示界面=========", "onActivityResult");
		
		if (resultCode == 300) {
			System.out.println("闹钟问题 300 添加闹钟");
			timeValue = data.getStringExtra("time");
			repeatValue = data.getIntExtra("repeat", 0);
			weekDayValue = data.getStringExtra("weekDay");
			// New and edited alarms are always stored with bit 7 set, so they come back switched
			// on. For example, repeat 5 becomes 133.
			repeatValue |= (1 << 7);
		
			LogUtils.d(TAG, "repeat:" + repeatValue);
			AlarmClockItem item = new AlarmClockItem();
			item.setRepeat(repeatValue);
			// The id is the lowest free value from 0 to 4. The list here is never null, so an
			// empty list gets id 1 (see checkAlarmId).
			item.setId(nextAlarmId(alarmClocks));
			item.setTimeAlarm(timeValue);
			item.setWeekDay(weekDayValue);
			// The list, the bracelet and the database are changed only while connected, so the
			// list on screen does not get ahead of the device. When disconnected the result is
			// dropped.
			if(bleService!=null&&BleService.getConnectionState()== BleService.STATE_CONNECTED){			
				alarmClocks.add(alarmClocks.size(), item);
				alarmAdapter.notifyDataSetChanged();	
				// The command is built from the whole list after the new item is appended, so the
				// bracelet gets the full set of alarms, not just the new one.
				bleService.writeData(AlarmCommandBuilder.build(alarmClocks));
				LogUtils.d(TAG, item.toString());				
				alarmDao.addAlarm(item);
				refreshAlarmViews();
				for (int i = 0; i < alarmClocks.size(); i++) {
					LogUtils.i(TAG, "闹钟问题 添加后的闹钟为===== "+alarmClocks.get(i).toString());
				}
			}else{
				Toast.makeText(context, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
			}
		}

		else if(resultCode==400){
			// The edit path replaces the entry at the passed list position. It keeps the passed id
			// instead of choosing a new one. parseInt throws if position or clock_id is missing or
			// not numeric.
			System.out.println("闹钟问题 400 = 编辑闹钟");
			timeValue = data.getStringExtra("time");
			repeatValue = data.getIntExtra("repeat", 0);
			positionValue = data.getStringExtra("position");
			String uid = data.getStringExtra("clock_id");
			weekDayValue = data.getStringExtra("weekDay");
			repeatValue |= (1 << 7);
		
			LogUtils.d(TAG, "repeat:" + repeatValue);
			AlarmClockItem item = new AlarmClockItem();
			item.setRepeat(repeatValue);
			item.setId(Integer.parseInt(uid));
			item.setTimeAlarm(timeValue);
			item.setWeekDay(weekDayValue);
			if(bleService!=null&&BleService.getConnectionState()== BleService.STATE_CONNECTED){			
				alarmClocks.set(Integer.parseInt(positionValue), item);
				bleService.writeData(AlarmCommandBuilder.build(alarmClocks));
				LogUtils.d(TAG, item.toString());				
				// Unlike the add path, refreshAlarmViews is not called here, because replacing an
				// entry does not change the count.
				alarmDao.updateAlarm(item);
				alarmAdapter.notifyDataSetChanged();	
				for (int i = 0; i < alarmClocks.size(); i++) {
					LogUtils.i(TAG, "闹钟问题 修改后的闹钟为===== "+alarmClocks.get(i).toString());
				}
			}else{
				Toast.makeText(context, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.i("fuck------------", alarmClocks.get(position).timeAlarm+"=="+position+"=="+alarmClocks.get(position).weekDay);
		Intent intent = new Intent(context, AddAlarmClockActivity.class);
		intent.putExtra("clock_time", alarmClocks.get(position).timeAlarm);
		intent.putExtra("position", position+"");
		intent.putExtra("colock_id", alarmClocks.get(position).getId()+"");
		intent.putExtra("repeat", alarmClocks.get(position).getRepeat()+"");
		intent.putExtra("week_day", alarmClocks.get(position).weekDay+"");
		System.out.println("测试001 getRepeat = "+alarmClocks.get(position).getRepeat());
		startActivityForResult(intent, 200);
	}

	void bindBleService() {
		// Binding is skipped once bleService is set, so the repeated onResume calls do not bind
		// again. Before that, each resume asks for a bind.
		if (bleService == null) {
			Intent gattServiceIntent = new Intent(this, BleService.class);
			bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindBleService();
		refreshAlarmViews();
	}

	@Override
	protected void onDestroy() {
		if (bleService != null) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	
	/**
	 * Returns 1 for an empty list. Otherwise it returns -1 when an item already has this id, and
	 * the id when none has. For example, ids [0] with id 0 give -1, and with id 1 give 1.
	 */
	static int checkAlarmId(List<AlarmClockItem> itemList, int id) {
		if (itemList.size() == 0) {
			return 1;
		}
		int available = -1;
		for(int i=0;i<itemList.size();i++){	
             if(itemList.get(i).getId() == id){
            	 return -1;
             }	
             // Each non-matching item sets available to id. The value matters only when the loop
             // ends without finding a match.
             available=id;
		}
		return available;
	}
	
	/** 手环的闹钟的id不能重复 未有效利用数据库中的id
	 * @param itemList
	 * @return
	 */
     static int nextAlarmId(List<AlarmClockItem> itemList) {
		// A null list gives 0. Otherwise the candidates 0 to 4 are tried in order.
		if (itemList == null) {
			return 0;
		}
		int temp = 0;
		for (int i = 0; i < 5; i++) {
			// Returns the first candidate no item uses. For example, ids [0, 1] give 2.
			temp = checkAlarmId(itemList, i);
			if (temp != -1)
				return temp;
		}
		// When all five ids from 0 to 4 are taken, this is the last check result, -1.
		return temp;
	}

}
