/*
 * Creates the fragment's FileDownloader on a background thread and only then sends empty message 2
 * to syncHandler, so a handler that reads fileDownloader for that message finds it already set.
 */
package com.melrenia.fitlive.home;

import com.melrenia.fitlive.download.FileDownloader;

class AppInitThread extends Thread {

	final HomeFragment fragment;

	AppInitThread(HomeFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		try {
			fragment.fileDownloader = new FileDownloader(fragment.activity);
			fragment.syncHandler.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
