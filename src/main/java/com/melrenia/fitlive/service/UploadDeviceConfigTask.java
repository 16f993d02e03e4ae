/*
 * Builds one switch command from the settings' time format and unit type and the service's fields
 * raiseToWake through brightnessTime, then writes it with writeDataFast. Arguments are passed in
 * switchCommand's parameter order.
 */
package com.melrenia.fitlive.service;

class UploadDeviceConfigTask implements Runnable {
	final BleService service;

	UploadDeviceConfigTask(BleService service) {
		this.service = service;
	}

	@Override
	public void run() {
		System.out.println("上传离线心电数据 = 写入数据 上传开关数据");
		service.writeDataFast(AlarmCommandBuilder.switchCommand(service.settings.getTimeFormat(),service.settings.getUnitType(),service.raiseToWake, service.wristTurn,service.heartRateMonitor,service.doNotDisturb,
                service.extraSetting,service.theme,service.skinColour,service.brightnessLevel,service.brightnessTime));
	}
}
