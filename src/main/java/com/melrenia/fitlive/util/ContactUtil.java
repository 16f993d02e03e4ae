/*
 * Telephony helpers that look up a contact's display name by phone number, end a call, and set the
 * ringer mode. Exceptions in the lookup and the call ending are caught and printed rather than
 * thrown.
 */
package com.melrenia.fitlive.util;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ContactUtil {

	// 根据号码查联系人名称，查不到返回 ""
	public static String getContactName(Context context, String number) {
		String name = "";
		if (TextUtils.isEmpty(number)) {
			return name;
		}
		// Only the first matching row's name is used, and the cursor is closed once it has been
		// read.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		try {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	// 挂断来电
	@SuppressWarnings("deprecation")
	public static void rejectCall(Context context) {
		try {
			// From Android 9 the public TelecomManager.endCall is used; older releases reach
			// ITelephony through reflection, and any failure, such as a missing permission or
			// method, is only printed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
				telecomManager.endCall();
			} else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				Method method = TelephonyManager.class.getDeclaredMethod("getITelephony");
				method.setAccessible(true);
				Object telephony = method.invoke(tm);
				telephony.getClass().getMethod("endCall").invoke(telephony);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 情景模式：0 静音，2 正常
	public static void setPushMode(Context context, int mode) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The value goes straight to AudioManager, where 0 is RINGER_MODE_SILENT and 2 is
		// RINGER_MODE_NORMAL.
		audioManager.setRingerMode(mode);
	}
}
