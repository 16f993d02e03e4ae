package com.melrenia.fitlive.service;

import android.os.Handler;
import android.os.Message;

// Counts down the offline measurement once per second and stops it when the count runs out
// or when the write flag was already set.
class OfflineTimerHandler extends Handler {
	final BleService service;

	OfflineTimerHandler(BleService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				if (!BleService.offLineWriteAllowed) {
					System.out.println("离线心电数据 = 计时器 继续  = number =" + service.offLineTimer);
					service.offLineTimer--;
					// Each tick sets the flag, so the next tick stops the measurement unless
					// something clears it within the second.
					BleService.offLineWriteAllowed = true;
					// The next tick is queued before the count check, so it is still pending when
					// stopOffLineMeasure runs.
					service.offLineHandler.sendEmptyMessageDelayed(1, 1000);
					if(service.offLineTimer<1){
						System.out.println("离线心电数据 = 计时器 次数到了 ");
						service.stopOffLineMeasure();
					}
					
				} else {
					System.out.println("离线心电数据 = 计时器 不继续 ");
					service.stopOffLineMeasure();
				}
				break;
		}
	}

}
