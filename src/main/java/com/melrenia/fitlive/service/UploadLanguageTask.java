/*
 * Gets a numeric language code for the service's context from ServerUtils, logs it, and writes the
 * matching language command with writeData.
 */
package com.melrenia.fitlive.service;

import com.melrenia.fitlive.util.ServerUtils;

class UploadLanguageTask implements Runnable {
	final BleService service;

	UploadLanguageTask(BleService service) {
		this.service = service;
	}

	@Override
	public void run() {
		int country =ServerUtils.getLanguageCode(service);
		System.out.println("上传设备 语言类型到BLE country = "+country);
		service.writeData(AlarmCommandBuilder.languageCommand(country));
	}
}
