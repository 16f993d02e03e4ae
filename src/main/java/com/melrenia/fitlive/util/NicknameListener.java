/*
 * Handles the server reply to a nickname change. When "result" is "1", it shows a success toast,
 * saves the new nickname under the "username" preference, shows it in the given view and closes
 * the dialog. Any other result shows a failure toast, and a network error shows a retry toast.
 */
package com.melrenia.fitlive.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

final class NicknameListener extends BaseRequest
{
	final Context context;
	final String nickname;
	final TextView nicknameView;
	final Dialog dialog;

	/**
	 * context2 is passed only to the superclass, while context is used for the toasts and the
	 * preference write. The nickname, view and dialog are kept for the success path.
	 */
	NicknameListener(Context context2, com.android.volley.Response.Listener responseListener,
			com.android.volley.Response.ErrorListener errorListener, Context context, String nickname,
			TextView nicknameView, Dialog dialog)
	{
		super(context2, responseListener, errorListener);
		this.context = context;
		this.nickname = nickname;
		this.nicknameView = nicknameView;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(JSONObject response)
	{
		String result_name = response.optString("result");
		if ("1".equals(result_name))
		{
			// 成功
			Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
	        // Stored under the "username" key, so later reads of that preference see the new
	        // nickname rather than the old one.
	        PrefsUtil.putString(context, "username", nickname);
			nicknameView.setText(nickname);
			dialog.dismiss();

			System.out.println("修改用户昵称 = result_name  = aaaaaaaaaaa");
		}
		else
		{
			// 失败
			Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error)
	{
		// 网络异常
		Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
	}
}
