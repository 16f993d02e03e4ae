/*
 * Shows the user agreement as a web page in a WebView, choosing the page by locale, with a back
 * button that closes the screen. The activity registers itself with AppManager when created.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.ServerUtils;

public class UserProtocolActivity extends Activity implements View.OnClickListener {

	private final String tag = "UserProtocolActivity";
	WebView protocolView;
	private Context context;
	private AppManager activityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);
		context = this;
		activityManager = AppManager.getInstance();
		activityManager.addActivity(this);
		initViews();
		loadProtocolPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getText(R.string.user_protocol_title));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		protocolView = (WebView) findViewById(R.id.wv_privacy_protocol);
		// Page navigation is handled by UserProtocolWebViewClient, which receives this activity.
		protocolView.setWebViewClient(new UserProtocolWebViewClient(this));
	}

	private void loadProtocolPage() {
		WebSettings settings = protocolView.getSettings();
		// JavaScript is enabled for the page, and a text zoom of 100 keeps its text at the page's
		// own size instead of following the system font scale.
		settings.setJavaScriptEnabled(true);
		settings.setTextZoom(100);

		// A Chinese locale loads the Chinese page; any other locale loads the English one.
		if (ServerUtils.isChinaLocale(context)) {
			protocolView.loadUrl("http://www.vendor.example/user_FitLive_zh.html");
		} else {
			protocolView.loadUrl("http://www.vendor.example/user_FitLive_en.html");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_head_back) {
			finish();
		}
	}

}
