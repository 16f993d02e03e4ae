/*
 * Shows a single-choice list of skin colour resources and marks the one stored in DeviceInfo as
 * selected. onCreate must call initViews, setupAdapter and loadSkinColours in that order, since
 * each step uses the field set by the one before it. Item clicks and selections go to separate
 * listener objects that receive this activity. sendSkinColourBroadcast sends the settings-change
 * broadcast with no extras.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.adapter.SkinColourAdapter;
import com.melrenia.fitlive.data.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SkinColourActivity extends Activity implements View.OnClickListener {

	private final String tag = "DeviceThemeActivity";
	private Context context;
	private ListView listView;
	SkinColourAdapter adapter;
	DeviceInfo dataHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_colour);
		context = this;
		dataHelper = new DeviceInfo(context);
		initViews();
		setupAdapter();
		loadSkinColours();
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.skin_colour_title));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.skin_colour_list);
	}

	void setupAdapter() {
		adapter = new SkinColourAdapter(this);
		adapter.setItemSelectedListener(new SkinColourSelectListener(this));
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new SkinColourItemClickListener(this));
	}

	/**
	 * Copies ProfileActivity's resource-id array into a list in the same order, so the stored skin
	 * colour value is used directly as the list index; notifyDataSetChanged then redraws the rows
	 * with that selection.
	 */
	private void loadSkinColours() {
		int length = ProfileActivity.skinColourResIds.length;
		List<Integer> skinColours = new ArrayList<Integer>();
		for (int i=0; i<length; i++) {
			skinColours.add(ProfileActivity.skinColourResIds[i]);
		}
		adapter.setColours(skinColours);
		adapter.setSelectedIndex(dataHelper.getSkinColour());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.public_head_back) {
			finish();
		}
	}

	void sendSkinColourBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_SKIN_COLOUR");
		sendBroadcast(intent);
	}

}
