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

public class PrivacyProtocolActivity extends Activity implements View.OnClickListener {
	private final String TAG = "PrivacyProtocolActivity";
	WebView webView;
	private Context context;
	private AppManager helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_protocol);
		context = this;
		helper = AppManager.getInstance();
		// This registers the activity with AppManager so the shared activity stack can track it.
		helper.addActivity(this);//添加activity到堆栈中
		initViews();
		loadPrivacyPage();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initViews() {
		((TextView)findViewById(R.id.public_head_title)).setText(getText(R.string.privacy_protocol_title));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv_privacy_protocol);
		// The WebViewClient is set before any URL is loaded, so it handles the first page load
		// too.
		webView.setWebViewClient(new PrivacyWebViewClient(this));
	}

	private void loadPrivacyPage() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A text zoom of 100 keeps the page at normal size even when the system font scale is
		// larger.
		webSettings.setTextZoom(100);

		// Chinese locales load the zh page and every other locale loads the en page.
		if (ServerUtils.isChinaLocale(context)) {//中文
			webView.loadUrl("http://www.privacy-policy.example/privacy_zh.html");
		} else {
			webView.loadUrl("http://www.privacy-policy.example/privacy_en.html");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_head_back:
			finish();
			break; 
		}
	}
}
