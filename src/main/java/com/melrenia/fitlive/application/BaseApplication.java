/*
 * Sets up process-wide state when the app starts and hands it out through static getters. onCreate
 * stores the application context, a main-thread Handler, the main thread and its id, and a Volley
 * request queue, then initializes the camera helpers and resets the VM policy. Until onCreate has
 * run, those getters return null or zero. getMediaPlayer lazily builds one prepared player for a
 * bundled raw sound and keeps it for reuse, and RewindListener rewinds it after each playback.
 */
package com.melrenia.fitlive.application;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.mycamera.util.CameraContext;
import com.android.mycamera.util.CameraUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.socialize.PlatformConfig;
import com.melrenia.fitlive.R;

import java.io.IOException;

/**
 * Application class holding global state
 */
public class BaseApplication extends MultiDexApplication {
	public static boolean debugEnabled = false;
	/**
	 * Global request queue for Volley
	 */
	public static RequestQueue requestQueue;

	public static int sessionCount = 0;
	public static int counter = 0;

	/** mode flag **/
	public final static int modeFlag = 2;

	private static Context appContext;
	private static Handler mainHandler;
	private static Thread mainThread;
	private static int mainThreadId;

	public static int stepGoal;

	public static int heartGoal;

	public static int sleepGoal;
	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// Created inside onCreate, which runs on the main thread, so this Handler posts work to
		// the main looper.
		mainHandler = new Handler();
		mainThread = Thread.currentThread();
		mainThreadId = android.os.Process.myTid();
		requestQueue = Volley.newRequestQueue(appContext);
		CameraUtils.init(this);
		CameraContext.init(this);
		enableStrictMode();
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static Thread getMainThread() {
		return mainThread;
	}

	public static int getMainThreadId() {
		return mainThreadId;
	}
	
	/**
	 * Runs before attachBaseContext and onCreate, and registers the app keys for the QQ Zone,
	 * WeChat and Twitter platforms with the Umeng social PlatformConfig.
	 */
	public BaseApplication() {
	    PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	    PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
	    PlatformConfig.setTwitter("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
	}

	public MediaPlayer getMediaPlayer() {
		if (mediaPlayer != null)
			return mediaPlayer;

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new RewindListener(this));
		// A raw resource sits inside the APK, so the player gets the descriptor together with the
		// resource's start offset and length instead of a file path.
		AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.di);
		try {
			mediaPlayer.setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getLength());
			fd.close();
			mediaPlayer.setVolume(0.5f, 0.5f);
			mediaPlayer.prepare();
		} catch (IOException e) {
			// On failure the cached field stays null, so the next call tries to build the player
			// again.
			mediaPlayer = null;
		}

		return mediaPlayer;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	
	/**
	 * Resets the VM policy on Android 7.0 and above
	 */
	private void enableStrictMode() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		}
	}
	
}
