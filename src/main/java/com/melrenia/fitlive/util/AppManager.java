/*
 * Keeps a process-wide stack of registered activities behind a lazily created singleton. One
 * activity or all of them can be finished from it, and exit finishes them all before ending the
 * process.
 */
package com.melrenia.fitlive.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理所有Activity的栈
 */
public class AppManager {

	/**
	 * Static, so the list is shared across the process; entries stay referenced until
	 * finishActivity or finishAll removes them.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void finishAll() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	// 退出应用
	public void exit() {
		finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
