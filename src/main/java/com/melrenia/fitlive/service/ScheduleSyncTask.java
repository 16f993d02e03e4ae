/*
 * Enables notifications on the service's notifyCharacteristic under the label "sys". Only when
 * that call returns true does it post a SyncTimeTask on the main handler, to run 200 ms later.
 */
package com.melrenia.fitlive.service;

class ScheduleSyncTask implements Runnable {
	final BleService service;

	ScheduleSyncTask(BleService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.enableNotifyChecked("sys", service.gatt, service.notifyCharacteristic)) {
			service.mainHandler.postDelayed(new SyncTimeTask(this), 200L);
		}
	}
}
