/*
 * Callback that loads a friend's detail data into FriendRankInfoActivity. On a result of "1" the
 * full response goes to parseFriendInfo. The shared loading dialog is hidden on every path,
 * including a network error, which also shows the retry toast.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class FriendRankInfoCallback extends BaseRequest
{
  final FriendRankInfoActivity activity;
  
  FriendRankInfoCallback(FriendRankInfoActivity activity,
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
    System.out.println("获取好友详情 下发 =" + response);
    String result = response.optString("result");
    if ("1".equals(result))
    {
      LogUtils.d("FriendRankInfoActivity", "好友数据为:"+response.toString());
      System.out.println("后台返回成功");
      // Parsing runs before the dialog is hidden, so the dialog stays up while the activity fills
      // in its data.
      this.activity.parseFriendInfo(response);
    }
    // This is outside the if, so a non-"1" result also closes the dialog but leaves the screen
    // unfilled.
    activity.loadingDialog.hide();
  }
  
  @Override
  public void onErrorResponse(VolleyError error)
  {
    System.out.println("后台返回失败");
    ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
    
    activity.loadingDialog.hide();
  }
}
