/*
 * Callback for the accept request that NewFriendActivity.acceptFriend posts. It hides loading
 * before anything else. On a result of "1" it shows a toast and closes the new-friend screen. Any
 * other result is only logged. A network error shows the retry toast and hides loading.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class AddFriendCallback extends BaseRequest
{
    final NewFriendActivity activity;
    
    AddFriendCallback(NewFriendActivity activity,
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
        // Loading is hidden before the result check, so the spinner clears on both the success and
        // the failure branch.
        activity.hideLoading();
        LogUtils.d("NewFriend",response.toString());
        String result = response.optString("result");
        if ("1".equals(result))
        {
            System.out.println("添加好友 成功");
            // The toast is built on the activity rather than this.context because the activity is
            // finished on the next line.
            Toast.makeText(activity, activity.getString(R.string.already_added), Toast.LENGTH_SHORT).show();
            // After an accept, the screen is closed instead of reloading the pending list, so the
            // accepted row is not removed from the list in place.
            activity.finish();
        }
        else
        {
            System.out.println("添加好友 网络错误");
        }
    }
    
    @Override
    public void onErrorResponse(VolleyError error)
    {
        
        ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
        LogUtils.d("NewFriend","error");
        System.out.println("添加好友 失败");
        
        // This runs after the toast, so the spinner also clears when the request fails at the
        // network level.
        activity.hideLoading();
    }
}
