/*
 * Click handler that shows a fresh loading dialog and then asks FriendRankInfoActivity to delete
 * the friendship between its srcUid and desUid.
 */
package com.melrenia.fitlive.friend;

import android.view.View;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.dialog.WaitDialog;

class FriendRankInfoRetryListener
  implements View.OnClickListener
{
  final FriendRankInfoActivity activity;
  
  FriendRankInfoRetryListener(FriendRankInfoActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
public void onClick(View view)
  {
    // The new dialog is stored in the shared field before the request starts, so
    // DeleteFriendCallback hides this instance.
    this.activity.loadingDialog = new WaitDialog(this.activity.context);
    this.activity.loadingDialog.show(this.activity.getString(R.string.loading0));
    
    activity.deleteFriend(activity.srcUid, activity.desUid);
  }
}
