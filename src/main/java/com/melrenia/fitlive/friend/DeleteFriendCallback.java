/*
 * Callback for the delete-friend request made from FriendRankInfoActivity. The loading dialog is
 * hidden on every path. On a result of "1" it raises BaseApplication.debugEnabled and closes the
 * activity through its activityRegistry. Other results are only logged, and a network error shows
 * the retry toast.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class DeleteFriendCallback extends BaseRequest {
final FriendRankInfoActivity activity;

DeleteFriendCallback(FriendRankInfoActivity activity,
             Context context,
             Response.Listener<JSONObject> listener,
             Response.ErrorListener errorListener) {
super(context, listener, errorListener);
this.activity = activity;
}


@Override
public void onResponse(JSONObject response) {
// The dialog is hidden first, so it also clears when the server reports failure and the screen
// stays open.
activity.loadingDialog.hide();
LogUtils.d("删除好友结果为--------------", response.toString());
if ("1".equals(response.optString("result"))) {
LogUtils.d("删除好友结果为--------------", "success");
BaseApplication.debugEnabled = true;
// The activity is finished through the registry rather than by calling finish() directly.
activity.activityRegistry.finishActivity(activity);
} else {
LogUtils.d("删除好友结果为--------------", "failed");
}
}

@Override
public void onErrorResponse(VolleyError error) {
LogUtils.d("删除好友结果为--------------", "error");
ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);

activity.loadingDialog.hide();
}
}
