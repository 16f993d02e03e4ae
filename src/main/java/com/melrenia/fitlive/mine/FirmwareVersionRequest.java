/*
 * Handles the server reply to the bracelet firmware check. When result is "1" and isupdate is
 * "yes", it compares firmware_new_version with BleService.deviceVersion and either marks an update
 * as available (red text, update row enabled) or shows the up-to-date text with the row disabled.
 * Other replies leave the screen unchanged, and network errors are only printed.
 */
package com.melrenia.fitlive.mine;

import android.content.Context;
import android.graphics.Color;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

//检查固件版本
class FirmwareVersionRequest extends BaseRequest {

	final BraceletManagersActivity activity;

	FirmwareVersionRequest(BraceletManagersActivity a, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(context, listener, errorListener);
		activity = a;
	}

	@Override
	public void onResponse(JSONObject response) {
		LogUtils.d("请求服务器版本结果---------------", response.toString());
		// Any result other than "1" skips all UI changes.
		if ("1".equals(response.optString("result"))) {
			String version = response.optString("firmware_new_version");
			// Only the literal "yes" continues; any other isupdate value, or a missing key, leaves
			// the version row as it was.
			if (response.optString("isupdate").equals("yes")) {
				System.out.println("固件升级 08 手环管理 = version = " + version);
				// An update is offered only when the server version is a number above the
				// device's. For example, server 12 with device 10 enables the row, while server 10
				// with device 10 goes to the else branch. Integer.valueOf throws
				// NumberFormatException for a non-numeric version, and is not reached when the
				// device type or version is below 1.
				if (BleService.deviceType >= 1 && BleService.deviceVersion >= 1
						&& Integer.valueOf(version).intValue() >= 1 && (Integer.valueOf(version).intValue() > BleService.deviceVersion)) {
					System.out.println("固件升级 08 手环管理 需要升级 ");
					activity.versionText.setText(activity.getString(R.string.device_new_version));
					activity.versionText.setTextColor(Color.RED);
					activity.deviceUpdateLayout.setEnabled(true);
				} else {
					// 不需要升级
					activity.versionText.setText(activity.getString(R.string.already_new));
					activity.versionText.setTextColor(Color.BLACK);
					activity.deviceUpdateLayout.setEnabled(false);
					System.out.println("固件升级 08 手环管理 不需要升级 ");
				}
			}
		}
	}

	/**
	 * Errors are only printed; the version row keeps its previous text and state.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		System.out.println("固件升级 08 手环管理 下发 = 错误");
	}

}
