/*
 * Calls finish() at once in onCreate, so launching this activity shows no screen.
 */
package com.melrenia.fitlive.ble;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTaskRoot();
		finish();
	}
}
