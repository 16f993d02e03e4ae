/*
 * Callback for a friend search started from AddAndSearchActivity. On a result of "1" it turns each
 * entry of the data array into an ItemFriendAdd and appends it to activity.friendList. It then
 * posts message 0 to the activity's static handler, which redraws the list or shows the empty
 * view. A non-"1" result still posts the message, leaving the list empty. A network error only
 * shows the retry toast and posts nothing.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.bean.ItemFriendAdd;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchFriendCallback extends BaseRequest
{
	final AddAndSearchActivity activity;
	
	SearchFriendCallback(AddAndSearchActivity activity,
		                 Context context,
		                 Response.Listener<JSONObject> listener,
		                 Response.ErrorListener errorListener)
	{
		super(context, listener, errorListener);
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		LogUtils.d("AddAndSearchActivity", "------------------查找成功" + response.toString());
		System.out.println("通过关键字，搜索好友 = " + response.toString());
		if(response.optString("result").equals("1"))
		{
			try
			{
				// The rows are appended without clearing the list; the editor listeners clear
				// friendList before calling searchFriend.
				JSONArray result = response.optJSONArray("data");
				for(int i = 0; i < result.length(); i++)
				{
					// If an element is not an object, getJSONObject throws and the loop stops.
					// Rows added before it stay, and the message below is still sent.
					JSONObject details = result.getJSONObject(i);
					// optString yields "" for a missing field, so an entry without c_head gets an
					// empty head value rather than an exception.
					String uid = details.optString("c_uid");
					String name = details.optString("c_name");
					String rq_state = details.optString("c_rq_state");
					String head = details.optString("c_head");
					
					ItemFriendAdd friendItem = new ItemFriendAdd();
					friendItem.c_uid = uid;
					friendItem.c_name = name;
					friendItem.c_rq_state = rq_state;
					friendItem.c_head = head;

					activity.friendList.add(friendItem);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}	
		// The redraw is posted through the handler, so the list is rebuilt once, after all rows
		// are added.
		AddAndSearchActivity.handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onErrorResponse(VolleyError error)
	{	
		ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
		LogUtils.e("AddAndSearchActivity", "------------------查找失败" + error);
	}
}
