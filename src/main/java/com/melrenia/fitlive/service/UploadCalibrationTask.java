/*
 * Writes a calibration command to the device via writeDataFast, built from braceletSettings'
 * calibration systolic and heart values.
 */
package com.melrenia.fitlive.service;

class UploadCalibrationTask implements Runnable {
	final BleService service;

	UploadCalibrationTask(BleService service) {
		this.service = service;
	}

	@Override
	public void run() {
		System.out.println("上传设备 离线心电数据 = 写入数据 上传校准数据");
		service.writeDataFast(AlarmCommandBuilder.calibrationCommand(service.braceletSettings.getCalibrationSystolic(), service.braceletSettings.getCalibrationHeart()));
	}
}
