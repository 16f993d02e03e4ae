/*
 * Logs, then calls sendScreenSetting on the BleService.
 */
package com.melrenia.fitlive.service;

class UploadSwitchTask implements Runnable {
	final BleService service;

	UploadSwitchTask(BleService service) {
		this.service = service;
	}

	@Override
	public void run() {
		System.out.println("上传离线心电数据 = 写入数据 上传开关数据");
		service.sendScreenSetting();
	}
}
