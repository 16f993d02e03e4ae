/*
 * Click listener for FriendRankInfoActivity whose onClick ignores every click.
 */
package com.melrenia.fitlive.friend;

import android.view.View;

class FriendRankInfoEmptyClickListener
  implements View.OnClickListener
{
  final FriendRankInfoActivity activity;
  
  FriendRankInfoEmptyClickListener(FriendRankInfoActivity activity)
  {
    this.activity = activity;
  }
  

  @Override
  public void onClick(View view) {}
}
