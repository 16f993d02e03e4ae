/*
 * Handles a tap on a row in FriendRankFragment's search popup. It reads the friend at the tapped
 * position from the friends array and copies that friend's fields into intent extras, adding a
 * rank of position + 1. It then dismisses the popup and opens FriendRankInfoActivity.
 */
package com.melrenia.fitlive.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;

class FriendRankItemClickListener
implements  AdapterView.OnItemClickListener
{
final FriendRankFragment.SearchEditorActionListener holder;
final JSONArray friends;

FriendRankItemClickListener(FriendRankFragment.SearchEditorActionListener holder, JSONArray friends)
{
  this.holder = holder;
  this.friends = friends;
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int 
position, long id) {

Intent intent = new Intent(holder.fragment.activity, 
FriendRankInfoActivity.class);
// getString throws when a key is missing. The extras already put are kept, the rest are skipped,
// and the activity still starts.
try {
intent.putExtra("friend_uid", 
friends.getJSONObject(position).getString("c_uid"));
intent.putExtra("friend_head", 
friends.getJSONObject(position).getString("c_head"));
intent.putExtra("friend_name", 
friends.getJSONObject(position).getString("c_name"));
intent.putExtra("friend_fid", 
friends.getJSONObject(position).getString("c_fid"));
intent.putExtra("friend_src_uid", 
friends.getJSONObject(position).getString("c_src_uid"));
intent.putExtra("friend_des_uid", 
friends.getJSONObject(position).getString("c_des_uid"));
intent.putExtra("friend_steps", 
friends.getJSONObject(position).getString("c_step"));
// The rank comes from the list order, not from server data: a tap on position 0 sends "1" and a
// tap on position 4 sends "5".
intent.putExtra("friend_steps_rank", "" + (position + 1));
intent.putExtra("friend_like_count", 
friends.getJSONObject(position).getString("c_like_times"));
} catch (JSONException e) {
e.printStackTrace();
}
// The popup is dismissed before the new activity starts, so it is not left open over the fragment.
holder.fragment.searchPopup.dismiss();
holder.fragment.startActivity(intent);
}
}
