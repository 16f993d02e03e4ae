/*
 * Writes a user profile command built from the fixed values 1 and 24 plus the height and weight
 * stored in braceletSettings.
 */
package com.melrenia.fitlive.service;

class UploadProfileTask implements Runnable {
	final BleService service;

	UploadProfileTask(BleService service) {
		this.service = service;
	}

	@Override
	public void run() {
		System.out.println("上传设备 个人信息到BLE");
		service.writeData(AlarmCommandBuilder.buildUserProfile(1,24,service.braceletSettings.getHeight(),service.braceletSettings.getWeight()));
	}
}
