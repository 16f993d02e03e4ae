/*
 * Turns a tap on a pending-request row into NewFriendActivity.acceptFriend, called with the fid of
 * the item at that position in the activity's friendAdapter.
 */
package com.melrenia.fitlive.friend;

import android.view.View;

import com.melrenia.fitlive.adapter.NewFriendAdapter;

class AcceptFriendClickListener extends NewFriendAdapter.OnItemActionListener
{
    final NewFriendActivity activity;
    
    AcceptFriendClickListener(NewFriendActivity activity)
    {
        this.activity = activity;
    }
    //好友item的点击事件监听
    @Override
    public void onItemAction(int position, View view)
    {
        System.out.println("好友 他点到我了！！！222 = " + activity.friendAdapter.getItemAt(position).getFid());
        
        // The position indexes friendAdapter directly, so the adapter must still hold the row that
        // was tapped.
        activity.acceptFriend(activity.friendAdapter.getItemAt(position).getFid());
    }
}
