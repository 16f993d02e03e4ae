/*
 * Posted by ScheduleSyncTask once notifications are on; it logs, then calls sendScreenSaverRequest
 * on the BleService reached through that task.
 */
package com.melrenia.fitlive.service;

class SyncTimeTask implements Runnable {
	final ScheduleSyncTask task;

	SyncTimeTask(ScheduleSyncTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		System.out.println("同步时间 A = BLE 连上");
		System.out.println("离线心电数据 = 写入数据 同步时间1111");
		task.service.sendScreenSaverRequest();
	}
}
