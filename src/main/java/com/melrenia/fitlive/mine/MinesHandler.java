/*
 * Processes bracelet messages for MinesFragment on the given Looper. One code hides the progress,
 * clears and disconnects the bracelet, then opens BleConnectActivity. The other records a finished
 * binding: it saves sessionToken as bracelet_mac for the user, closes the photo dialog and shows
 * the bound state. Other codes are ignored.
 */
package com.melrenia.fitlive.mine;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrenia.fitlive.ble.BleConnectActivity;
import com.melrenia.fitlive.util.LogUtils;

class MinesHandler extends Handler {

	final MinesFragment fragment;

	MinesHandler(MinesFragment f, Looper looper) {
		super(looper);
		fragment = f;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 断开当前手环并打开连接页面
		case 268435457: {
			if (fragment.dataStore != null) {
				fragment.dataStore.hide();
			}
			// The MAC is cleared and the state reset only while the service is bound; the connect
			// page opens either way.
			if (fragment.bleService != null) {
				fragment.profileCache.setBraceletMac("");
				fragment.updateBraceletState(0);
				fragment.bleService.disconnect();
			}
			Intent intent = new Intent(fragment.getActivity(), BleConnectActivity.class);
			fragment.startActivity(intent);
			break;
		}
		//绑定成功
		case 268435459: {

			if (fragment.dataStore != null) {
				fragment.dataStore.hide();
			}

			ContentValues values = new ContentValues();
			values.put("bracelet_mac", fragment.sessionToken);

			// Persists the MAC for userId even when sessionToken is null or empty, while the
			// profile cache below is updated only for a non-empty token.
			fragment.settingsStore.update(fragment.userId, values);

			if (fragment.photoChooseDialog != null && fragment.photoChooseDialog.isShowing()) {
				fragment.photoChooseDialog.cancel();
			}

			if (fragment.dataStore != null) {
				fragment.dataStore.hide();
			}

			// The disconnect case passes 0 to updateBraceletState, and this success case passes 2.
			fragment.updateBraceletState(2);

			LogUtils.d("MinesFragment", "绑定成功");

			if (fragment.sessionToken != null && !fragment.sessionToken.equals("")) {
				fragment.profileCache.setBraceletMac(fragment.sessionToken);
			}
			break;
		}
		}

	}
}
