/*
 * Sends the step goal from braceletSettings to the device with writeData. A stored goal is clamped
 * to the AppConfig.ecgRangeMin to ecgRangeMax range, or else rounded down to whole thousands. A
 * null or empty goal sends 8000.
 */
package com.melrenia.fitlive.service;

import com.melrenia.fitlive.util.AppConfig;

class UploadStepGoalTask implements Runnable {
	final BleService service;

	UploadStepGoalTask(BleService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Default sent when no goal is stored.
		String str1 = "8000";
		if (service.braceletSettings.getTargetSteps() != null
				&& !service.braceletSettings.getTargetSteps().equals("")) {
			String str2 = service.braceletSettings.getTargetSteps();
			// A non-numeric stored goal makes parseInt throw NumberFormatException, and then no
			// command is written.
			int goal = Integer.parseInt(str2);
			// Clamp the goal to the allowed range, otherwise round it down to whole thousands
			if (goal < AppConfig.ecgRangeMin) {
				str1 = String.valueOf(AppConfig.ecgRangeMin);
			} else if (goal > AppConfig.ecgRangeMax) {
				str1 = String.valueOf(AppConfig.ecgRangeMax);
			} else {
				// Integer division drops the remainder: 8750 / 1000 = 8, and 8 * 1000 = 8000.
				str1 = "" + ((Integer.parseInt(str2) / 1000) * 1000);
			}
			System.out.println("上传设备 设置目标步数  = " + str1);
			service.writeData(AlarmCommandBuilder.buildTargetSteps(Integer.valueOf(str1).intValue()));
		} else {
			System.out.println("上传设备 设置目标步数  = " + str1);
			service.writeData(AlarmCommandBuilder.buildTargetSteps(Integer.valueOf(str1).intValue()));
		}
	}
}
