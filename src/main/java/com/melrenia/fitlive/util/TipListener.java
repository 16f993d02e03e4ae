/*
 * Fills a tip text view from a server reply. When the reply does not report success or the request
 * fails, it falls back to built-in heart-rate or sleep text in Chinese or English. The type given
 * at construction picks the fallback: "heart", "en_heart", "sleep" or "en_sleep".
 */
package com.melrenia.fitlive.util;

import android.content.Context;
import android.widget.TextView;

import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

final class TipListener extends BaseRequest
{

	final TextView tipView;
	/**
	 * Must be non-null, because both handlers call equals on it. A value other than the four known
	 * types leaves the view unchanged on failure.
	 */
	final String tipType;

	TipListener(Context context, com.android.volley.Response.Listener responseListener,
			com.android.volley.Response.ErrorListener errorListener, TextView tipView, String type)
	{
		super(context, responseListener, errorListener);
		this.tipView = tipView;
		tipType = type;
	}

	@Override
	public void onResponse(JSONObject response)
	{
		// The whole reply is logged before parsing, so the raw server text can be checked even
		// when the fallback is shown.
		LogUtils.log("温馨提示-------------", response.toString());
		String result = response.optString("result");
		if ("1".equals(result))
		{
			// The tip text comes from "data". If that field is absent, optString gives an empty
			// string and the view is cleared rather than given a fallback.
			String msg = response.optString("data");
			tipView.setText(msg);

		}
		else
		{
			// Reached for any "result" other than "1", including a missing one. The same four-way
			// choice is repeated in onErrorResponse, so a new tip type must be added in both
			// places.
			if (tipType.equals("heart"))
			{
				tipView.setText("静息心率指完全放松时一分钟内的心跳次数。 测量静息心率的最佳时间是经过一晚充分睡眠，清晨起床之前。平均静息心率为 60-80 次/分钟。体能情况较好的人静息心率一般较低。 静息心率通常随着年龄增加而上升。");
			}
			else if (tipType.equals("en_heart"))
			{
				tipView.setText("But a heart rate lower than 60 doesn’t necessarily signal a medical problem. It could be the result of taking a drug such as a beta blocker. A lower heart rate is also common for people who get a lot of physical activity or are very athletic. Active people often have lower heart rates because their heart muscle is in better condition and doesn’t need to work as hard to maintain a steady beat.");
			}
			else if (tipType.equals("sleep"))
			{
				tipView.setText("晚餐后至少三小时才能上床睡觉，这样可以给你的胃留出足够的时间消化，你也不会因为胃灼热、糖或咖啡因等能量而一直保持清醒状态。");
			}
			else if (tipType.equals("en_sleep"))
			{
				tipView.setText("Sleeping well means more to our overall well-being than simply avoiding irritability. A lack of sleep can contribute to depression, A good night’s sleep can really help a moody person decrease their anxiety. You get more emotional stability with good sleep.If you think the long hours put in during the week are the cause of your anxiety or impatience, sleep cannot necessarily be made up during the weekend.");
			}
		}

	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error)
	{
		// A failed request takes the same fallback as a rejected reply, so for a known type the
		// user sees the same text either way.
		LogUtils.log("温馨提示-------------", "失败");
		if (tipType.equals("heart"))
		{
			tipView.setText("静息心率指完全放松时一分钟内的心跳次数。 测量静息心率的最佳时间是经过一晚充分睡眠，清晨起床之前。平均静息心率为 60-80 次/分钟。体能情况较好的人静息心率一般较低。 静息心率通常随着年龄增加而上升。");
		}
		else if (tipType.equals("en_heart"))
		{
			tipView.setText("But a heart rate lower than 60 doesn’t necessarily signal a medical problem. It could be the result of taking a drug such as a beta blocker. A lower heart rate is also common for people who get a lot of physical activity or are very athletic. Active people often have lower heart rates because their heart muscle is in better condition and doesn’t need to work as hard to maintain a steady beat.");
		}
		else if (tipType.equals("sleep"))
		{
			tipView.setText("晚餐后至少三小时才能上床睡觉，这样可以给你的胃留出足够的时间消化，你也不会因为胃灼热、糖或咖啡因等能量而一直保持清醒状态。");
		}
		else if (tipType.equals("en_sleep"))
		{
			tipView.setText("Sleeping well means more to our overall well-being than simply avoiding irritability. A lack of sleep can contribute to depression, A good night’s sleep can really help a moody person decrease their anxiety. You get more emotional stability with good sleep.If you think the long hours put in during the week are the cause of your anxiety or impatience, sleep cannot necessarily be made up during the weekend.");
		}
	}
}
